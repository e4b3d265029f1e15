/*
 * Plugs the app's MyAppGlideModule into Glide. Every option, every component registration and the
 * manifest-parsing choice is forwarded to that one module instance. No module classes are
 * excluded, and the factory creates each request manager as a GlideRequests through its
 * constructor.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.sylerel.medical.app.glide.GlideRequests;
import com.sylerel.medical.app.glide.MyAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The app's generated Glide module, written by hand (no annotation processor runs): Glide loads it
 * by name, and it makes every request manager a GlideRequests.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyAppGlideModule appGlideModule = new MyAppGlideModule();

    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // GlideRequests::new must match the factory's build method, so the GlideRequests
        // constructor has to take the same arguments in the same order.
        return GlideRequests::new;
    }
}
