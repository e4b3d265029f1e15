// Stand-in for the consent SDK's generated Gson adapter of ConsentInformation.ServerResponse.
package com.google.ads.consent;

import ads.consent.gson.KeyReader;
import ads.consent.gson.KeyWriter;

import com.google.gson.Gson;

public class OptimizedConsentInformationServerResponseTypeAdapter extends DelegatingTypeAdapter<ConsentInformation.ServerResponse> {
    public OptimizedConsentInformationServerResponseTypeAdapter(Gson gson, KeyReader keyReader, KeyWriter keyWriter) {
        super(ConsentInformation.ServerResponse.class);
    }
}
