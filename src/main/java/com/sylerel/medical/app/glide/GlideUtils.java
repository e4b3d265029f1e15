package com.sylerel.medical.app.glide;

import android.app.Activity;

import com.bumptech.glide.c_2;

public final class GlideUtils {
    /**
     * Given an Activity, provides the app's Glide request manager for it.
     */
    public static GlideRequests with(Activity activity) {
        // The cast throws ClassCastException unless the returned request manager is a
        // GlideRequests.
        return (GlideRequests)c_2.a(activity);
    }
}
