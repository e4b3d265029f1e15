package com.sylerel.medical.app.ads.models;

import ads.consent.gson.GeneratedTypeAdapter;
import ads.consent.gson.KeyReader;
import ads.consent.gson.KeyWriter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson adapter for Params, using the model's toJson/fromJson pair. A JSON null maps to a
 * Java null both ways.
 */
public final class ParamsAdapter extends TypeAdapter implements GeneratedTypeAdapter {
    private com.google.gson.Gson gson;
    private KeyReader fieldIdReader;
    private KeyWriter fieldIdWriter;

    public ParamsAdapter(com.google.gson.Gson gson, KeyReader fieldIdReader, KeyWriter fieldIdWriter) {
        this.gson = gson;
        this.fieldIdReader = fieldIdReader;
        this.fieldIdWriter = fieldIdWriter;
    }


    /**
     * A null value is written as a JSON null, so the cast below never sees null. The
     * fieldIdWriter goes to writing only.
     */
    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        if (value != null) {
            ((Params) value).toJson(gson, writer, fieldIdWriter);
        } else {
            writer.nullValue();
        }
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
        // A JSON null token is consumed and gives null, not an empty model. Otherwise a new Params
        // fills itself using fieldIdReader.
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        } else {
            Params value = new Params();
            value.fromJson(gson, reader, fieldIdReader);
            return value;
        }
    }
}
