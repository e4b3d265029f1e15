/*
 * Holds a link record that is read from and written to JSON by hand-coded methods keyed by
 * integers that KeyReader and KeyWriter map to and from property names. OptimizedLinkTypeAdapter
 * creates an empty Link and calls fromJson, or calls toJson on an existing one, passing its Gson
 * and key mappers through. fromJson loops over an object's properties and hands each resolved key
 * to fromJsonField, and toJsonBody writes the fields back under the same keys. Any checked
 * exception from the stream is rethrown unchecked through rethrow.
 */
package com.sylerel.medical.app.data.models;

import ads.consent.gson.KeyReader;
import ads.consent.gson.KeyWriter;
import ads.consent.gson.TypeAdapterResolver;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public class Link {

    @Expose
    public Integer id;
    @Expose

    public String applicationId;
    @Expose

    public PRIORITY priority;
    @Expose

    public String definition;
    @Expose
    public String url;
    @Expose
    public String language;

    /**
     * Copies all six fields from link, which must not be null; the string and enum references are
     * shared, not cloned.
     */
    public Link(Link link) {
        id = 0;
        applicationId = "";
        definition = "";
        url = "";
        language = "en";
        priority = PRIORITY.LOW;
        id = link.id;
        applicationId = link.applicationId;
        definition = link.definition;
        url = link.url;
        language = link.language;
        priority = link.priority;
    }

    /**
     * Leaves every field null; the adapter fills it through fromJson.
     */
    public Link() {
    }

    /**
     * The reader must be positioned at the start of an object; every property is consumed, known
     * or not.
     */
    public void fromJson(Gson gson, JsonReader reader, KeyReader optimizedJsonReader) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                int key = optimizedJsonReader.selectName(reader);
                fromJsonField(gson, reader, key);
            }
            reader.endObject();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Keys map as 22 to id, 46 to applicationId, 19 to definition, 37 to url, 4 to language and 35
     * to priority, and any other key's value is skipped. A JSON null sets the field to null and
     * consumes the token. String fields accept a boolean as text, so true becomes "true", and
     * nextString turns a number such as 5 into "5".
     */
    protected void fromJsonField(Gson gson, JsonReader reader, int key) {
        try {
            boolean notNull = !(JsonToken.NULL == (reader.peek()));
            if (37 == key) {
                if (notNull) {
                    if (JsonToken.BOOLEAN == reader.peek()) {
                        url = Boolean.toString(reader.nextBoolean());
                    } else {
                        url = reader.nextString();
                    }
                } else {
                    url = null;
                    reader.nextNull();
                }
            } else if (22 == key) {
                if (notNull) {
                    // id and priority go through Gson's adapters, so their usual number and
                    // enum-name parsing applies.
                    id = gson.getAdapter(Integer.class).read(reader);
                } else {
                    id = null;
                    reader.nextNull();
                }
            } else if (4 == key) {
                if (notNull) {
                    if (JsonToken.BOOLEAN == reader.peek()) {
                        language = Boolean.toString(reader.nextBoolean());
                    } else {
                        language = reader.nextString();
                    }
                } else {
                    language = null;
                    reader.nextNull();
                }
            } else if (35 == key) {
                if (notNull) {
                    priority = gson.getAdapter(PRIORITY.class).read(reader);
                } else {
                    priority = null;
                    reader.nextNull();
                }
            } else {
                if (19 == key) {
                    if (notNull) {
                        if (JsonToken.BOOLEAN == reader.peek()) {
                            definition = Boolean.toString(reader.nextBoolean());
                        } else {
                            definition = reader.nextString();
                        }
                    } else {
                        definition = null;
                        reader.nextNull();
                    }
                } else if (46 == key) {
                    if (notNull) {
                        if (JsonToken.BOOLEAN == reader.peek()) {
                            applicationId = Boolean.toString(reader.nextBoolean());
                        } else {
                            applicationId = reader.nextString();
                        }
                    } else {
                        applicationId = null;
                        reader.nextNull();
                    }
                } else {
                    reader.skipValue();
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public void toJson(Gson gson, JsonWriter writer, KeyWriter optimizedJsonWriter) {
        try {
            writer.beginObject();
            toJsonBody(gson, writer, optimizedJsonWriter);
            writer.endObject();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * All six fields are written under the same integer keys that fromJsonField maps back, so a
     * written Link reads back into the same fields. A null string field is written as JSON null by
     * JsonWriter.value.
     */
    protected void toJsonBody(Gson gson, JsonWriter writer, KeyWriter optimizedJsonWriter) {
        try {
            if (this != (Object) id) {
                optimizedJsonWriter.writeName(writer, 22);
                TypeAdapterResolver.getAdapter(gson, Integer.class, id).write(writer, id);
            }
            if (this != (Object) applicationId) {
                optimizedJsonWriter.writeName(writer, 46);
                writer.value(applicationId);
            }
            if (this != (Object) definition) {
                optimizedJsonWriter.writeName(writer, 19);
                writer.value(definition);
            }
            if (this != (Object) url) {
                optimizedJsonWriter.writeName(writer, 37);
                writer.value(url);
            }
            if (this != (Object) language) {
                optimizedJsonWriter.writeName(writer, 4);
                writer.value(language);
            }
            if (this != (Object) priority) {
                optimizedJsonWriter.writeName(writer, 35);
                TypeAdapterResolver.getAdapter(gson, PRIORITY.class, priority).write(writer, priority);
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is rethrown unchanged with no runtime check;
        // callers write throw rethrow(e) only to satisfy the compiler, since this never returns.
        throw (T) thrown;
    }

    /**
     * Read and written through Gson's enum adapter, by constant name unless Gson is configured
     * otherwise.
     */
    public enum PRIORITY {
        HIGH,
        MEDIUM,
        LOW
    }
}
