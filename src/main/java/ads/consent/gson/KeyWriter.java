/*
 * The counterpart of KeyReader: a model passes a key index and the writer emits the matching name
 * or value.
 */
package ads.consent.gson;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Writes the JSON name or string value of a key index.
 */
public interface KeyWriter {
    void writeName(JsonWriter jsonWriter, int index) throws IOException;

    void writeValue(JsonWriter jsonWriter, int index) throws IOException;
}
