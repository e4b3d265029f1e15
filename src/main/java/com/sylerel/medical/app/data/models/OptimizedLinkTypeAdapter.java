/*
 * Plugs Link's hand-written JSON methods into Gson as a TypeAdapter, holding the Gson and key
 * mappers it was built with and passing them to Link on each call; JSON nulls are handled here,
 * before Link is reached.
 */
package com.sylerel.medical.app.data.models;

import ads.consent.gson.KeyReader;
import ads.consent.gson.KeyWriter;
import ads.consent.gson.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedLinkTypeAdapter extends TypeAdapter implements OptimizedAdapter {

    private Gson gson;
    private KeyReader optimizedJsonReader;
    private KeyWriter optimizedJsonWriter;

    public OptimizedLinkTypeAdapter(Gson gson, KeyReader keyReader, KeyWriter keyWriter) {
        this.gson = gson;
        optimizedJsonReader = keyReader;
        optimizedJsonWriter = keyWriter;
    }

    @Override
    public void write(JsonWriter writer, Object object) throws IOException {
        if (object == null) {
            writer.nullValue();
            return;
        }
        ((Link) object).toJson(gson, writer, optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        // A JSON null is consumed and returned as null, without creating a Link.
        if (JsonToken.NULL == reader.peek()) {
            reader.skipValue();
            return null;
        }
        Link object = new Link();
        object.fromJson(gson, reader, optimizedJsonReader);
        return object;
    }


}
