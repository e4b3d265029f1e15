/*
 * Lets models such as the ad rules switch on an integer key index instead of comparing name
 * strings.
 */
package ads.consent.gson;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * Reads a JSON name or string value and returns its key index, or -1 when the key is unknown.
 */
public interface KeyReader {
    int selectName(JsonReader jsonReader) throws IOException;

    int selectString(JsonReader jsonReader) throws IOException;
}
