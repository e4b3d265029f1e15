/*
 * Converts the ad parameter block between JSON and six fields, four strings and two ints, keyed by
 * integer ids. fromJson resolves each property name to an id with the KeyReader, and fromJsonField
 * assigns the value by id. toJsonBody writes each field under its id through the KeyWriter. The
 * string fields accept booleans and numbers as text, while the ints must be integral. A null or
 * omitted int is never reset, so a fresh instance keeps zero there.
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

public class Params {

    @Expose
    public int adSpaceId;

    @Expose
    public int refresh_interval;

    @Expose
    public String partnerid;

    @Expose
    public String siteid;

    @Expose
    public String siteidSw600dp;

    @Expose
    public String unitId;

    public void fromJson(Gson gson, JsonReader reader, KeyReader fieldIdReader) {
        try {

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
        // Every case below checks this flag first and must consume exactly one value, null
        // included, to keep the reader on property boundaries.
        boolean _notNull = (reader.peek() != JsonToken.NULL);
        switch (_fieldId) {
            case 17:
            {
                if (_notNull) {
                    // Ids 17, 18, 21 and 7 follow one pattern. A boolean becomes "true" or
                    // "false", any other non-null token goes through nextString, and null stores
                    // null. An object or array here makes nextString throw IllegalStateException.
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        boolean v = reader.nextBoolean();
                        siteid = Boolean.toString(v);
                        break;
                    }
                    siteid = reader.nextString();
                    break;
                }
                siteid = null;
                reader.nextNull();
                break;
            }
            case 18:
            {
                if (_notNull) {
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
            case 21:
            {
                if (_notNull) {
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        boolean v = reader.nextBoolean();
                        partnerid = Boolean.toString(v);
                        break;
                    }
                    partnerid = reader.nextString();
                    break;
                }
                partnerid = null;
                reader.nextNull();
                break;
            }
            case 7:
            {
                if (_notNull) {
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        boolean v = reader.nextBoolean();
                        siteidSw600dp = Boolean.toString(v);
                        break;
                    }
                    siteidSw600dp = reader.nextString();
                    break;
                }
                siteidSw600dp = null;
                reader.nextNull();
                break;
            }
            case 39:
            {
                if (_notNull) {
                    try {
                        // nextInt accepts a number or numeric string that fits an int exactly,
                        // such as 30 or "30". A value like 30.5, or one past Integer.MAX_VALUE,
                        // raises NumberFormatException, while a boolean raises
                        // IllegalStateException, which is not wrapped.
                        adSpaceId = reader.nextInt();
                    } catch (java.lang.NumberFormatException e) {
                        // JsonSyntaxException is unchecked, so the IOException catch in fromJson
                        // lets it pass untouched to the caller.
                        throw new JsonSyntaxException(e);
                    }
                    break;
                }
                // A null adSpaceId leaves the previous value in place, which is zero on a new
                // instance.
                reader.nextNull();
                break;
            }
            case 28:
            {
                if (_notNull) {
                    try {
                        refresh_interval = reader.nextInt();
                    } catch (java.lang.NumberFormatException e) {
                        throw new JsonSyntaxException(e);
                    }
                    break;
                }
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
        if ((Object) this != partnerid) {
            fieldIdWriter.writeName(writer, 21);
            writer.value(partnerid);
        }
        if ((Object) this != siteid) {
            fieldIdWriter.writeName(writer, 17);
            writer.value(siteid);
        }
        if ((Object) this != siteidSw600dp) {
            fieldIdWriter.writeName(writer, 7);
            writer.value(siteidSw600dp);
        }
        if ((Object) this != unitId) {
            fieldIdWriter.writeName(writer, 18);
            writer.value(unitId);
        }
        fieldIdWriter.writeName(writer, 39);
        // Both ints are always written, so an adSpaceId missing from the input comes back out as
        // 0.
        writer.value(Integer.valueOf(adSpaceId));
        fieldIdWriter.writeName(writer, 28);
        writer.value(Integer.valueOf(refresh_interval));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
