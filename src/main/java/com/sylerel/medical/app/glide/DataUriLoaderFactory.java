package com.sylerel.medical.app.glide;

import com.bumptech.glide.load.b.n;
import com.bumptech.glide.load.h;

import java.nio.ByteBuffer;

public final class DataUriLoaderFactory implements n<String, ByteBuffer> {
    @Override
    public final n.a_2<ByteBuffer> a(String model, int width, int height, h options) {
        return new n.a_2<>(
                new com.bumptech.glide.g.d(model),
                new DataUriFetcher(model)
        );
    }

    @Override
    public final boolean a(String model) {
        // The match is case-sensitive, so only strings starting with lowercase "data:" reach
        // DataUriFetcher.
        return model.startsWith("data:");
    }
}
