// Stand-in for the consent SDK's generated Gson adapter of ConsentStatus.
package com.google.ads.consent;

import ads.consent.gson.KeyReader;
import ads.consent.gson.KeyWriter;

import com.google.gson.Gson;

public class OptimizedConsentStatusTypeAdapter extends DelegatingTypeAdapter<ConsentStatus> {
    public OptimizedConsentStatusTypeAdapter(Gson gson, KeyReader keyReader, KeyWriter keyWriter) {
        super(ConsentStatus.class);
    }
}
