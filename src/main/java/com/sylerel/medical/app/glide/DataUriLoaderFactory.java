/*
 * Glide model loader, acting as its own factory, that turns strings starting with "data:" into a
 * DataUriFetcher keyed by the whole string.
 */
package com.sylerel.medical.app.glide;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.nio.ByteBuffer;

public final class DataUriLoaderFactory implements ModelLoader<String, ByteBuffer>, ModelLoaderFactory<String, ByteBuffer> {
    @Override
    public final LoadData<ByteBuffer> buildLoadData(String model, int width, int height, Options options) {
        // The whole URI is the cache key, so equal strings share cached results.
        return new LoadData<>(
                new ObjectKey(model),
                new DataUriFetcher(model)
        );
    }

    @Override
    public final boolean handles(String model) {
        return model.startsWith("data:");
    }

    @Override
    public final ModelLoader<String, ByteBuffer> build(MultiModelLoaderFactory multiFactory) {
        // Holds no state, so the same instance serves as the loader.
        return this;
    }

    @Override
    public final void teardown() {
    }
}
