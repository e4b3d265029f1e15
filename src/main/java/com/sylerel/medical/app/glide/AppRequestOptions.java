package com.sylerel.medical.app.glide;

/**
 * Request options that keep this type when other options are applied to them.
 */
public final class AppRequestOptions extends com.bumptech.glide.f.f implements Cloneable {
    /**
     * This routes through applyOptions so the result is cast back to AppRequestOptions; the cast
     * fails if the superclass returns another type.
     */
    @Override
    public final AppRequestOptions b(com.bumptech.glide.f.a_2 options) {
        return applyOptions(options);
    }

    public final AppRequestOptions applyOptions(com.bumptech.glide.f.a_2<?> options) {
        return (AppRequestOptions) super.b(options);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Returns a copy typed as AppRequestOptions, matching the type kept by the other
        // overrides.
        return (AppRequestOptions) super.b();
    }
}
