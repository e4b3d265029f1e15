/*
 * A Gson adapter that stores Link.PRIORITY values as small integer codes and leaves the actual
 * reading and writing of each code to the KeyReader and KeyWriter it is given. write maps a
 * constant to its code and read maps the code back, so MEDIUM goes out as 31 and comes back as
 * MEDIUM.
 */
package com.sylerel.medical.app.data.models;

import ads.consent.gson.KeyReader;
import ads.consent.gson.KeyWriter;
import ads.consent.gson.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Writes PRIORITY as fixed enum codes: HIGH 2, MEDIUM 31, LOW 42. Stored JSON depends on these
 * codes staying unchanged.
 */
public class OptimizedLinkPriorityTypeAdapter extends TypeAdapter implements OptimizedAdapter {

    private Gson gson;
    private KeyReader optimizedJsonReader;
    private KeyWriter optimizedJsonWriter;

    public OptimizedLinkPriorityTypeAdapter(Gson gson, KeyReader keyReader, KeyWriter keyWriter) {
        this.gson = gson;
        optimizedJsonReader = keyReader;
        optimizedJsonWriter = keyWriter;
    }

    @Override
    public void write(JsonWriter writer, Object object) throws IOException {
        // A null priority is written as JSON null and never reaches the key writer.
        if (object == null) {
            writer.nullValue();
            return;
        }
        // -1 is reached only for an object that is not a PRIORITY constant.
        int keyCode = -1;
        // Enum constants are single instances, so == picks the match.
        if (object == Link.PRIORITY.HIGH) {
            keyCode = 2;
        } else if (object == Link.PRIORITY.MEDIUM) {
            keyCode = 31;
        } else if (object == Link.PRIORITY.LOW) {
            keyCode = 42;
        }
        optimizedJsonWriter.writeValue(writer, keyCode);
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        // The key reader turns the next JSON value into the int code this switch compares.
        switch (optimizedJsonReader.selectString(reader)) {
            case 2 :
                return Link.PRIORITY.HIGH;
            case 31 :
                return Link.PRIORITY.MEDIUM;
            case 42 :
                return Link.PRIORITY.LOW;
            // Unknown codes read as null instead of failing.
            default :
                return null;
        }
    }


}
