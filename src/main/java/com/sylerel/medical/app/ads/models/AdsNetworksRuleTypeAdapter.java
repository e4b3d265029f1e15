/*
 * Adapts AdsNetowrksRule to Gson. write hands a non-null value to its toJson, and read builds a
 * new AdsNetowrksRule and fills it with fromJson. Both use the Gson instance, KeyReader and
 * KeyWriter given to the constructor, and JSON null maps to Java null in both directions.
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

public final class AdsNetworksRuleTypeAdapter extends TypeAdapter implements GeneratedTypeAdapter {


    private Gson gson;

    private KeyReader fieldIdReader;

    private KeyWriter fieldIdWriter;

    public AdsNetworksRuleTypeAdapter(Gson aGson, KeyReader aFieldIdReader, KeyWriter aFieldIdWriter) {
        this.gson = aGson;
        this.fieldIdReader = aFieldIdReader;
        this.fieldIdWriter = aFieldIdWriter;
    }

    /**
     * Any non-null value is cast to AdsNetowrksRule, so a value of another class throws
     * ClassCastException.
     */
    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        ((AdsNetowrksRule) value).toJson(gson, writer, fieldIdWriter);
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }
        AdsNetowrksRule typedInstance = new AdsNetowrksRule();
        typedInstance.fromJson(gson, reader, fieldIdReader);
        return typedInstance;
    }
}
