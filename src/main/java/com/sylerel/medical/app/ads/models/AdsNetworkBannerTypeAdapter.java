/*
 * Bridges Gson's TypeAdapter to AdsNetworkBanner's own fromJson and toJson, passing along the Gson
 * instance and the key reader and writer it was built with. JSON null is handled here, so the
 * model methods only ever see a real object.
 */
package com.sylerel.medical.app.ads.models;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import ads.consent.gson.GeneratedTypeAdapter;
import ads.consent.gson.KeyReader;
import ads.consent.gson.KeyWriter;

import java.io.IOException;

public final class AdsNetworkBannerTypeAdapter extends TypeAdapter implements GeneratedTypeAdapter {


    private Gson gson;

    private KeyReader fieldIdReader;

    private KeyWriter fieldIdWriter;

    public AdsNetworkBannerTypeAdapter(Gson aGson, KeyReader aFieldIdReader, KeyWriter aFieldIdWriter) {
        this.gson = aGson;
        this.fieldIdReader = aFieldIdReader;
        this.fieldIdWriter = aFieldIdWriter;
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        ((AdsNetworkBanner) value).toJson(gson, writer, fieldIdWriter);
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            // Consuming the null token keeps the stream on the next value. Each non-null read
            // builds a fresh banner, so absent properties keep their Java defaults.
            reader.skipValue();
            return null;
        }
        AdsNetworkBanner typedInstance = new AdsNetworkBanner();
        typedInstance.fromJson(gson, reader, fieldIdReader);
        return typedInstance;
    }
}
