/*
 * Holds the two-field parameter block used by AdsNetworkInterstitial and AdsNetworksRewarded, a
 * string unitId and an int adSpaceId. It moves this block to and from JSON by integer ids through
 * the given KeyReader and KeyWriter, and ids 18 and 39 decode here just as they do in Params.
 */
package com.sylerel.medical.app.ads.models;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import ads.consent.gson.KeyReader;
import ads.consent.gson.KeyWriter;

public class ParamsInterstitial {

    @Expose
    public int adSpaceId;

    @Expose
    public String unitId;

    public void fromJson(Gson gson, JsonReader reader, KeyReader fieldIdReader) {
        try {

            // An empty object leaves unitId null and adSpaceId 0, because the loop body never
            // runs.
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
        boolean _notNull = (reader.peek() != JsonToken.NULL);
        switch (_fieldId) {
            case 18:
            {
                if (_notNull) {
                    // Booleans and numbers are both taken as text here, so 42 becomes "42".
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        boolean v = reader.nextBoolean();
                        unitId = Boolean.toString(v);
                        break;
                    }
                    unitId = reader.nextString();
                    break;
                }
                unitId = null;
                reader.nextNull();
                break;
            }
            case 39:
            {
                if (_notNull) {
                    try {
                        // A fractional or out-of-range number, or a non-numeric string, throws
                        // NumberFormatException, which is turned into JsonSyntaxException so
                        // callers see a Gson parse error.
                        adSpaceId = reader.nextInt();
                    } catch (java.lang.NumberFormatException e) {
                        throw new JsonSyntaxException(e);
                    }
                    break;
                }
                // The null is consumed but adSpaceId keeps its value, since an int cannot hold
                // null.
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
        if ((Object) this != unitId) {
            fieldIdWriter.writeName(writer, 18);
            writer.value(unitId);
        }
        // adSpaceId is written unconditionally and boxed so that the writer's Number overload
        // emits it, giving 0 for an unset value.
        fieldIdWriter.writeName(writer, 39);
        writer.value(Integer.valueOf(adSpaceId));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
