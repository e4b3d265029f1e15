package com.sylerel.medical.app.glide;

import android.util.Base64;

import com.bumptech.glide.g_2;

import java.nio.ByteBuffer;

/**
 * Works with DataUriLoaderFactory to extract the raw
 * data bytes from the data URI to be decoded by Glide.
 */
public final class DataUriFetcher implements com.bumptech.glide.load.a.d<ByteBuffer> {
    private final String dataUri;

    DataUriFetcher(String uri) {
        this.dataUri = uri;
    }

    @Override
    public final void a(g_2 priority, com.bumptech.glide.load.a.d.a_2<? super ByteBuffer> callback) {
        // Everything after the first comma is decoded, e.g. "data:image/png;base64,AAAA" gives
        // "AAAA". With no comma, indexOf returns -1 and the whole string is decoded.
        int arrayIndex = dataUri.indexOf(',');
        String base64Image = dataUri.substring(arrayIndex + 1);
        // Flag 0 is Base64.DEFAULT. Malformed input makes decode throw IllegalArgumentException.
        ByteBuffer data = ByteBuffer.wrap(Base64.decode(base64Image, 0));
        callback.a(data);
    }

    @Override
    public final void a() {
        // No cleanup
    }

    @Override
    public final void b() {
        // No cleanup
    }

    @Override
    public final Class<ByteBuffer> c() {
        return ByteBuffer.class;
    }

    @Override
    public final com.bumptech.glide.load.a_2 d() {
        return com.bumptech.glide.load.a_2.LOCAL;
    }
}
