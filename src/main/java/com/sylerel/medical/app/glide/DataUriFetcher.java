package com.sylerel.medical.app.glide;

import android.util.Base64;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.nio.ByteBuffer;

/**
 * Works with DataUriLoaderFactory to extract the raw
 * data bytes from the data URI to be decoded by Glide.
 */
public final class DataUriFetcher implements DataFetcher<ByteBuffer> {
    private final String dataUri;

    DataUriFetcher(String uri) {
        this.dataUri = uri;
    }

    @Override
    public final void loadData(Priority priority, DataCallback<? super ByteBuffer> callback) {
        // Everything after the first comma is decoded, e.g. "data:image/png;base64,AAAA" gives
        // "AAAA". With no comma, indexOf returns -1 and the whole string is decoded.
        int commaIndex = dataUri.indexOf(',');
        String base64Image = dataUri.substring(commaIndex + 1);
        // Malformed input makes decode throw IllegalArgumentException.
        ByteBuffer data = ByteBuffer.wrap(Base64.decode(base64Image, Base64.DEFAULT));
        callback.onDataReady(data);
    }

    @Override
    public final void cleanup() {
        // No cleanup
    }

    @Override
    public final void cancel() {
        // No cleanup
    }

    @Override
    public final Class<ByteBuffer> getDataClass() {
        return ByteBuffer.class;
    }

    @Override
    public final DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
