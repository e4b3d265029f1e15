// Stand-in for the consent SDK's generated Gson adapter of AdProvider.
package com.google.ads.consent;

import ads.consent.gson.KeyReader;
import ads.consent.gson.KeyWriter;

import com.google.gson.Gson;

public class OptimizedAdProviderTypeAdapter extends DelegatingTypeAdapter<AdProvider> {
    public OptimizedAdProviderTypeAdapter(Gson gson, KeyReader keyReader, KeyWriter keyWriter) {
        super(AdProvider.class);
    }
}
