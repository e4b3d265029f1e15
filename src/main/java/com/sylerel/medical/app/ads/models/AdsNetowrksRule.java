/*
 * Reads and writes the three ad network lists by key index instead of by name. A KeyReader turns
 * each JSON name into an index, and fromJsonField picks the list for that index; toJsonBody writes
 * the names back through a KeyWriter. Each list goes through the Gson adapter for its list type.
 * IOExceptions from the stream are rethrown unchecked through sneakyThrow, so fromJson and toJson
 * need no throws clause while callers still receive the original exception.
 */
package com.sylerel.medical.app.ads.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.Expose;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import ads.consent.gson.KeyReader;
import ads.consent.gson.KeyWriter;
import ads.consent.gson.TypeAdapterResolver;

import java.util.List;

/**
 * The ad rules: the banner, interstitial and rewarded networks, under keys 26, 10 and 32.
 */
public class AdsNetowrksRule {

    @Expose
    public List<AdsNetworkBanner> adsNetworksBanner;

    @Expose
    public List<AdsNetworkInterstitial> adsNetworksInterstitial;

    @Expose
    public List<AdsNetworksRewarded> adsNetworksRewarded;

    public void fromJson(Gson gson, JsonReader reader, KeyReader fieldIdReader) {
        try {

            reader.beginObject();
            while (reader.hasNext()) {
                // A name the KeyReader does not know comes back as -1 and falls to the default
                // case, whose skipValue consumes the value, so the loop stays on the next name.
                fromJsonField(gson, reader, fieldIdReader.selectName(reader));
            }
            reader.endObject();

        } catch (java.io.IOException e) {
            throw sneakyThrow(e);
        }
    }

    protected void fromJsonField(Gson gson,
                                 JsonReader reader, int _fieldId)
            throws java.io.IOException    {
        // The token is peeked before the switch because a JSON null is consumed here with nextNull
        // rather than handed to the list adapter.
        boolean _notNull = (reader.peek() != JsonToken.NULL);
        switch (_fieldId) {
            case 26:
            {
                if (_notNull) {
                    adsNetworksBanner = gson.getAdapter(new AdsNetworkBannerList()).read(reader);
                    break;
                }
                // An explicit null clears a list that an earlier occurrence of the same key set; a
                // repeated key keeps its last value.
                adsNetworksBanner = null;
                reader.nextNull();
                break;
            }
            case 10:
            {
                if (_notNull) {
                    adsNetworksInterstitial = gson.getAdapter(new AdsNetworkInterstitialList()).read(reader);
                    break;
                }
                adsNetworksInterstitial = null;
                reader.nextNull();
                break;
            }
            case 32:
            {
                if (_notNull) {
                    adsNetworksRewarded = gson.getAdapter(new AdsNetworksRewardedList()).read(reader);
                    break;
                }
                adsNetworksRewarded = null;
                reader.nextNull();
                break;
            }
            default:
                reader.skipValue();
                break;
        }
    }

    public void toJson(Gson gson, JsonWriter writer, KeyWriter fieldIdWriter) {
        try {
            writer.beginObject();
            toJsonBody(gson, writer, fieldIdWriter);
            writer.endObject();
        } catch (java.io.IOException e) {
            throw sneakyThrow(e);
        }
    }

    protected void toJsonBody(Gson gson,
                              JsonWriter writer, KeyWriter fieldIdWriter) throws java.io.IOException {
        if ((Object) this != adsNetworksBanner) {
            // Names are written in the order 26, 10, 32, whatever order they were read in.
            fieldIdWriter.writeName(writer, 26);
            // TypeAdapterResolver.getAdapter receives both the declared list type and the current
            // value, which may be a null list.
            TypeAdapter<List<AdsNetworkBanner>> typeAdapter = TypeAdapterResolver.getAdapter(gson, new AdsNetworkBannerList(), adsNetworksBanner);
            typeAdapter.write(writer, adsNetworksBanner);
        }
        if ((Object) this != adsNetworksInterstitial) {
            fieldIdWriter.writeName(writer, 10);
            TypeAdapter<List<AdsNetworkInterstitial>> typeAdapter = TypeAdapterResolver.getAdapter(gson, new AdsNetworkInterstitialList(), adsNetworksInterstitial);
            typeAdapter.write(writer, adsNetworksInterstitial);
        }
        if ((Object) this != adsNetworksRewarded) {
            fieldIdWriter.writeName(writer, 32);
            TypeAdapter<List<AdsNetworksRewarded>> typeAdapter = TypeAdapterResolver.getAdapter(gson, new AdsNetworksRewardedList(), adsNetworksRewarded);
            typeAdapter.write(writer, adsNetworksRewarded);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
