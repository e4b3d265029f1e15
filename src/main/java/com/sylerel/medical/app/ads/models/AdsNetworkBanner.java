/*
 * Converts one banner entry between JSON and its three fields by integer property ids. fromJson
 * turns each property name into an id with the KeyReader, and fromJsonField stores the value under
 * that id. toJson writes each field under an id that the KeyWriter maps back to a name. Input
 * order does not matter, unknown ids are skipped, and the nested params object goes through the
 * Gson instance's adapters, so that same instance must be passed in.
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

public class AdsNetworkBanner {

    @Expose
    public String classname;

    @Expose
    public Params params;

    public boolean is_disabled;

    public void fromJson(Gson gson, JsonReader reader, KeyReader fieldIdReader) {
        try {

            reader.beginObject();
            // The loop expects selectName to have consumed the property name, so each
            // fromJsonField call starts on that property's value and must consume exactly one
            // value to keep the reader aligned.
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
        boolean _notNull = (reader.peek() != JsonToken.NULL);
        switch (_fieldId) {
            case 41:
            {
                if (_notNull) {
                    // A boolean is accepted for this string field and stored as its text, so true
                    // becomes "true". A number falls through to nextString, which returns its
                    // literal text, so 5 becomes "5".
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
            case 33:
            {
                if (_notNull) {
                    is_disabled = gson.getAdapter(Boolean.class).read(reader);
                    break;
                }
                // A JSON null leaves is_disabled unchanged instead of resetting it to false.
                reader.nextNull();
                break;
            }
            case 34:
            {
                if (_notNull) {
                    this.params = gson.getAdapter(Params.class).read(reader);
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
            TypeAdapter<Params> typeAdapter = TypeAdapterResolver.getAdapter(gson, Params.class, params);
            typeAdapter.write(writer, params);
        }
        // is_disabled has no guard and is always written, so the output carries id 33 even when
        // the input lacked it, as false on a new banner.
        fieldIdWriter.writeName(writer, 33);
        writer.value(is_disabled);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast throws the original exception object unchanged. The RuntimeException
        // return type is never produced; it only lets callers write throw sneakyThrow(e) so the
        // compiler sees the branch end.
        throw (T) thrown;
    }

}
