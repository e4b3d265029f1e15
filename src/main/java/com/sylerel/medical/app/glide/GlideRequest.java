package com.sylerel.medical.app.glide;

import android.content.Context;

import com.bumptech.glide.c_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.i;
import com.bumptech.glide.load.engine.j;
import com.bumptech.glide.load.l;
import com.bumptech.glide.load.resource.bitmap.k;

/**
 * Request builder whose chained calls keep returning this type.
 */
public final class GlideRequest<TranscodeType> extends h_2 implements Cloneable {
    /**
     * Package-private, so builders of this type come from GlideRequests.
     */
    GlideRequest(c_2 glide, i requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Each override calls the superclass and casts the result to GlideRequest. The casts hold only
     * while every builder is a GlideRequest, as GlideRequests guarantees.
     */
    @Override
    public final com.bumptech.glide.f.a_2 a(int resourceId) {
        return (GlideRequest)super.a(resourceId);
    }

    @Override
    public final com.bumptech.glide.f.a_2 g() {
        return (GlideRequest)super.g();
    }

    @Override
    public final com.bumptech.glide.f.a_2 i() {
        return (GlideRequest)super.i();
    }

    /**
     * Both option overrides, a and b, go through applyBase, so they end in the same superclass
     * call.
     */
    @Override
    public final h_2 a(com.bumptech.glide.f.a_2 options) {
        return applyBase(options);
    }

    @Override
    public final h_2 a(com.bumptech.glide.f.e requestListener) {
        return listener(requestListener);
    }

    @Override
    public final com.bumptech.glide.f.a_2 b(com.bumptech.glide.f.a_2 options) {
        return applyBase(options);
    }

    private GlideRequest<TranscodeType> applyBase(com.bumptech.glide.f.a_2<?> options) {
        return (GlideRequest)super.a(options);
    }

    /**
     * The named methods (listener, loadFromString, placeholder, noTransition, noAnimation) repeat
     * the superclass calls of the matching overrides. They return GlideRequest<TranscodeType>, so
     * chained calls need no cast.
     */
    public final GlideRequest<TranscodeType> listener(com.bumptech.glide.f.e<TranscodeType> requestListener) {
        return (GlideRequest)super.a(requestListener);
    }

    public final GlideRequest<TranscodeType> loadFromString(String string) {
        return (GlideRequest)super.a(string);
    }

    public final GlideRequest<TranscodeType> placeholder(int resourceId) {
        return (GlideRequest)super.a(resourceId);
    }

    public final GlideRequest<TranscodeType> noTransition() {
        return (GlideRequest)super.g();
    }

    public final GlideRequest<TranscodeType> noAnimation() {
        return (GlideRequest)super.i();
    }

    @Override
    public final h_2 a(Object model) {
        return (GlideRequest)super.a(model);
    }

    @Override
    public final h_2 a(String model) {
        return (GlideRequest)super.a(model);
    }

    @Override
    public final h_2 a(Integer resourceId) {
        return (GlideRequest)super.a(resourceId);
    }

    @Override
    public final h_2 b(com.bumptech.glide.f.e requestListener) {
        return (GlideRequest)super.b(requestListener);
    }

    @Override
    public final com.bumptech.glide.f.a_2 a(l transformation) {
        return (GlideRequest)super.a(transformation);
    }

    @Override
    public final com.bumptech.glide.f.a_2 h() {
        return (GlideRequest)super.h();
    }

    @Override
    public final com.bumptech.glide.f.a_2 f() {
        return (GlideRequest)super.f();
    }

    @Override
    public final com.bumptech.glide.f.a_2 e() {
        return (GlideRequest)super.e();
    }

    @Override
    public final com.bumptech.glide.f.a_2 a(k downsampleStrategy) {
        return (GlideRequest)super.a(downsampleStrategy);
    }

    @Override
    public final com.bumptech.glide.f.a_2 a(com.bumptech.glide.load.b_2 decodeFormat) {
        return (GlideRequest)super.a(decodeFormat);
    }

    @Override
    public final com.bumptech.glide.f.a_2 a(Class resourceClass) {
        return (GlideRequest)super.a(resourceClass);
    }

    @Override
    public final com.bumptech.glide.f.a_2 a(com.bumptech.glide.load.g option, Object value) {
        return (GlideRequest)super.a(option, value);
    }

    @Override
    public final com.bumptech.glide.f.a_2 b() {
        return (GlideRequest)super.a();
    }

    @Override
    public final com.bumptech.glide.f.a_2 a(com.bumptech.glide.load.f key) {
        return (GlideRequest)super.a(key);
    }

    @Override
    public final com.bumptech.glide.f.a_2 a(int width, int height) {
        return (GlideRequest)super.a(width, height);
    }

    @Override
    public final com.bumptech.glide.f.a_2 b(boolean value) {
        return (GlideRequest)super.b(value);
    }

    @Override
    public final com.bumptech.glide.f.a_2 a(g_2 priority) {
        return (GlideRequest)super.a(priority);
    }

    @Override
    public final com.bumptech.glide.f.a_2 a(j diskCacheStrategy) {
        return (GlideRequest)super.a(diskCacheStrategy);
    }

    @Override
    public final com.bumptech.glide.f.a_2 a(boolean value) {
        return (GlideRequest)super.a(value);
    }

    @Override
    public final com.bumptech.glide.f.a_2 a(float multiplier) {
        return (GlideRequest)super.a(multiplier);
    }

    /**
     * Covariant return, so this override keeps the GlideRequest type directly.
     */
    @Override
    public final GlideRequest<TranscodeType> a() {
        return (GlideRequest)super.a();
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return (GlideRequest) super.a();
    }
}
