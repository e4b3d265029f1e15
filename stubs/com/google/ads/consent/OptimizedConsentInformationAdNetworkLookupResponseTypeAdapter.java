// Stand-in for the consent SDK's generated Gson adapter of ConsentInformation.AdNetworkLookupResponse.
package com.google.ads.consent;

import ads.consent.gson.KeyReader;
import ads.consent.gson.KeyWriter;

import com.google.gson.Gson;

public class OptimizedConsentInformationAdNetworkLookupResponseTypeAdapter extends DelegatingTypeAdapter<ConsentInformation.AdNetworkLookupResponse> {
    public OptimizedConsentInformationAdNetworkLookupResponseTypeAdapter(Gson gson, KeyReader keyReader, KeyWriter keyWriter) {
        super(ConsentInformation.AdNetworkLookupResponse.class);
    }
}
