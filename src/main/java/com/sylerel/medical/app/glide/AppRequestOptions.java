package com.sylerel.medical.app.glide;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options that keep this type when other options are applied to them.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {
    /**
     * This routes through applyOptions so the result is cast back to AppRequestOptions; the cast
     * fails if the superclass returns another type.
     */
    @Override
    public final AppRequestOptions apply(BaseRequestOptions<?> options) {
        return applyOptions(options);
    }

    public final AppRequestOptions applyOptions(BaseRequestOptions<?> options) {
        return (AppRequestOptions) super.apply(options);
    }

    @Override
    public final AppRequestOptions clone() {
        // Returns a copy typed as AppRequestOptions, matching the type kept by the other
        // overrides.
        return (AppRequestOptions) super.clone();
    }
}
