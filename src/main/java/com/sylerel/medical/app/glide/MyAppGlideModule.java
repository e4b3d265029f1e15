/*
 * Configures Glide for the app.
 */
package com.sylerel.medical.app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;

import java.nio.ByteBuffer;

/**
 * The app's Glide module: "data:" strings are decoded by DataUriLoaderFactory.
 */
public final class MyAppGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // prepend puts this String-to-ByteBuffer loader ahead of Glide's own loaders for String
        // models, so data strings reach it first.
        registry.prepend(String.class, ByteBuffer.class, new DataUriLoaderFactory());
    }
}
