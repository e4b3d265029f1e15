/*
 * Turns the next JSON property name, or the next JSON string value, into an integer index so
 * adapters can switch on numbers instead of comparing strings. Lookup is an exact, case-sensitive
 * match against one fixed table, and any text not in the table yields -1. The indexes are the
 * positions of the same strings in ParamKeyWriter's KEYS array, so an adapter can read a key as an
 * index and write it back with the same number.
 */
package ads.consent.gson;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class ParamKeyReader implements KeyReader {
    @Override
    public final int selectName(JsonReader jsonReader) throws IOException {
        // The name token is consumed even when it is unknown and -1 is returned, so the reader is
        // then positioned at that property's value.
        String name = jsonReader.nextName();
        Integer index = KEY_INDEXES.get(name);
        if (index == null) return -1;
        return index.intValue();
    }

    @Override
    public final int selectString(JsonReader jsonReader) throws IOException {
        // Used for string values that stand for a fixed set of choices; for example the value
        // "MEDIUM" gives 31, and "medium" gives -1 because matching is case-sensitive.
        String name = jsonReader.nextString();
        Integer index = KEY_INDEXES.get(name);
        if (index == null)
            return -1;
        return index.intValue();
    }

    /**
     * Every index here must equal the position of the same string in ParamKeyWriter.KEYS; for
     * example "priority" is 35 here and KEYS[35] is "priority", and shifting either table alone
     * breaks round trips.
     */
    private static final Map<String, Integer> KEY_INDEXES;

    static {
        Map<String, Integer> map = new HashMap<>();
        map.put("company_ids", 0);
        map.put("consent_state", 1);
        map.put("HIGH", 2);
        map.put("pub_ids", 3);
        map.put("language", 4);
        map.put("has_any_npa_pub_id", 5);
        map.put("personalized", 6);
        map.put("siteid_sw600dp", 7);
        map.put("ad_network_id", 8);
        map.put("unknown", 9);
        map.put("adsNetworksInterstitial", 10);
        map.put("companies", 11);
        map.put("SDK_VERSION", 12);
        map.put("tag_for_under_age_of_consent", 13);
        map.put("lookup_failed", 14);
        map.put("ISO3Country", 15);
        map.put("non_personalized", 16);
        map.put("siteid", 17);
        map.put("unitId", 18);
        map.put("definition", 19);
        map.put("plat", 20);
        map.put("partnerid", 21);
        map.put("id", 22);
        map.put("SDK_PLATFORM", 23);
        map.put("not_found", 24);
        map.put("is_request_in_eea_or_unknown", 25);
        map.put("adsNetworksBanner", 26);
        map.put("policy_url", 27);
        map.put("refresh_interval", 28);
        map.put("company_id", 29);
        map.put("is_npa", 30);
        map.put("MEDIUM", 31);
        map.put("adsNetworksRewarded", 32);
        map.put("is_disabled", 33);
        map.put("params", 34);
        map.put("priority", 35);
        map.put("version", 36);
        map.put("url", 37);
        map.put("consent_source", 38);
        map.put("adSpaceId", 39);
        map.put("consented_providers", 40);
        map.put("classname", 41);
        map.put("LOW", 42);
        map.put("ad_network_ids", 43);
        map.put("company_name", 44);
        map.put("raw_response", 45);
        map.put("applicationId", 46);
        map.put("providers", 47);
        KEY_INDEXES = map;
    }
}
