package com.sylerel.medical.app.glide;

import android.app.Activity;

import com.bumptech.glide.Glide;

public final class GlideUtils {
    /**
     * Given an Activity, provides the app's Glide request manager for it.
     */
    public static GlideRequests with(Activity activity) {
        // The cast throws ClassCastException unless the returned request manager is a
        // GlideRequests.
        return (GlideRequests)Glide.with(activity);
    }
}
