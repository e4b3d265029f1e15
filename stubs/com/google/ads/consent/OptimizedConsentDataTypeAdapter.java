// Stand-in for the consent SDK's generated Gson adapter of ConsentData.
package com.google.ads.consent;

import ads.consent.gson.KeyReader;
import ads.consent.gson.KeyWriter;

import com.google.gson.Gson;

public class OptimizedConsentDataTypeAdapter extends DelegatingTypeAdapter<ConsentData> {
    public OptimizedConsentDataTypeAdapter(Gson gson, KeyReader keyReader, KeyWriter keyWriter) {
        super(ConsentData.class);
    }
}
