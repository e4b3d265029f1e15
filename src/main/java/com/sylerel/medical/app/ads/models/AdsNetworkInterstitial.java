/*
 * Reads and writes one entry made of a classname and a ParamsInterstitial. fromJson loops over the
 * object's properties and resolves each name to an integer id with the KeyReader, then
 * fromJsonField assigns the value by that id. toJson emits the same two ids through the KeyWriter.
 * The nested params object is read through the Gson instance's adapter for ParamsInterstitial and
 * written through the adapter that TypeAdapterResolver returns. Checked I/O failures come out
 * unchecked through sneakyThrow.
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

public class AdsNetworkInterstitial {


    @Expose
    public String classname;

    @Expose
    public ParamsInterstitial params;

    public void fromJson(Gson gson, JsonReader reader, KeyReader fieldIdReader) {
        try {

            reader.beginObject();
            // Properties may arrive in any order, and a repeated id simply overwrites the earlier
            // value.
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
                    // A boolean here is stored as "true" or "false" instead of failing, and a
                    // number keeps its digits through nextString.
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
                    this.params = gson.getAdapter(ParamsInterstitial.class).read(reader);
                    break;
                }
                // Null clears params, so a later null for the same id undoes an earlier object.
                params = null;
                reader.nextNull();
                break;
            }
            default:
                // Any other id has its value skipped whole, nested structures included, so extra
                // properties do not break parsing.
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
