// Stand-in base of the consent SDK's generated Gson adapters: Gson's own adapter for the type does the work.
package com.google.ads.consent;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class DelegatingTypeAdapter<T> extends TypeAdapter<T> {
    private final TypeAdapter<T> delegate;

    DelegatingTypeAdapter(Class<T> type) {
        delegate = new Gson().getAdapter(type);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        delegate.write(out, value);
    }

    @Override
    public T read(JsonReader in) throws IOException {
        return delegate.read(in);
    }
}
