/*
 * Does the reverse of ParamKeyReader: writes an integer index back out as its string, either as a
 * property name or as a string value. Valid indexes are 0 through 47, one for each entry of KEYS;
 * any other index throws ArrayIndexOutOfBoundsException from the array access.
 */
package ads.consent.gson;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class ParamKeyWriter implements KeyWriter {
    @Override
    public final void writeName(JsonWriter jsonWriter, int index) throws IOException {
        // Passing 35 writes the property name "priority"; the -1 that the reader returns for
        // unknown keys must never be passed here.
        jsonWriter.name(KEYS[index]);
    }

    @Override
    public final void writeValue(JsonWriter jsonWriter, int index) throws IOException {
        jsonWriter.value(KEYS[index]);
    }

    /**
     * Array position is the index, so entries may only be appended or reordered together with the
     * matching map in ParamKeyReader.
     */
    private static final String[] KEYS = new String[]{
            "company_ids",
            "consent_state",
            "HIGH",
            "pub_ids",
            "language",
            "has_any_npa_pub_id",
            "personalized",
            "siteid_sw600dp",
            "ad_network_id",
            "unknown",
            "adsNetworksInterstitial",
            "companies",
            "SDK_VERSION",
            "tag_for_under_age_of_consent",
            "lookup_failed",
            "ISO3Country",
            "non_personalized",
            "siteid",
            "unitId",
            "definition",
            "plat",
            "partnerid",
            "id",
            "SDK_PLATFORM",
            "not_found",
            "is_request_in_eea_or_unknown",
            "adsNetworksBanner",
            "policy_url",
            "refresh_interval",
            "company_id",
            "is_npa",
            "MEDIUM",
            "adsNetworksRewarded",
            "is_disabled",
            "params",
            "priority",
            "version",
            "url",
            "consent_source",
            "adSpaceId",
            "consented_providers",
            "classname",
            "LOW",
            "ad_network_ids",
            "company_name",
            "raw_response",
            "applicationId",
            "providers",
    };
}
