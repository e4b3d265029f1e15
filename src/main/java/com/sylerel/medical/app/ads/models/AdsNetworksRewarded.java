/*
 * Holds a classname and a ParamsInterstitial, the same shape as AdsNetworkInterstitial, and
 * converts them to and from JSON by integer property ids. fromJson asks the KeyReader for each
 * name's id, and fromJsonField stores the value. toJson writes ids 41 and 34 through the
 * KeyWriter. Nested params are read with Gson's adapter for ParamsInterstitial and written with
 * the adapter that TypeAdapterResolver returns. I/O errors pass out as unchecked exceptions.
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

public class AdsNetworksRewarded {
    @Expose
    public String classname;

    @Expose
    public ParamsInterstitial params;

    public void fromJson(Gson gson, JsonReader reader, KeyReader fieldIdReader) {
        try {

            // beginObject throws IllegalStateException unless the next token is an object, so a
            // JSON null must be handled before fromJson is called.
            reader.beginObject();
            while (reader.hasNext()) {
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
        // The flag is taken before the switch, so the default branch skips a null value the same
        // way as any other.
        boolean _notNull = (reader.peek() != JsonToken.NULL);
        switch (_fieldId) {
            case 41:
            {
                if (_notNull) {
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        boolean v = reader.nextBoolean();
                        classname = Boolean.toString(v);
                        break;
                    }
                    classname = reader.nextString();
                    break;
                }
                classname = null;
                reader.nextNull();
                break;
            }
            case 34:
            {
                if (_notNull) {
                    // The delegated adapter consumes the whole nested object and leaves the reader
                    // at the next property name.
                    this.params = gson.getAdapter(ParamsInterstitial.class).read(reader);
                    break;
                }
                params = null;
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
        // A field that refers back to this object is not written; nulls are left to the writer.
        if ((Object) this != classname) {
            fieldIdWriter.writeName(writer, 41);
            writer.value(classname);
        }
        if ((Object) this != params) {
            fieldIdWriter.writeName(writer, 34);
            TypeAdapter<ParamsInterstitial> typeAdapter = TypeAdapterResolver.getAdapter(gson, ParamsInterstitial.class, params);
            typeAdapter.write(writer, params);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
