/*
 * Glide request builder whose chained option and load calls return GlideRequest instead of the
 * base RequestBuilder, so callers can keep chaining without casting. Every method forwards to a
 * superclass call, directly or through another method here, and casts the result; the cast holds
 * because the base methods return this builder or a clone of it, and cloning keeps the runtime
 * class. Added names such as loadFromString, noTransition and noAnimation forward to existing
 * calls.
 */
package com.sylerel.medical.app.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Request builder whose chained calls keep returning this type.
 */
public final class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private; GlideRequests.as creates instances, passing its own glide and context and
     * itself as the manager.
     */
    GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public final GlideRequest<TranscodeType> apply(BaseRequestOptions<?> options) {
        return applyBase(options);
    }

    private GlideRequest<TranscodeType> applyBase(BaseRequestOptions<?> options) {
        return (GlideRequest<TranscodeType>)super.apply(options);
    }

    @Override
    public final GlideRequest<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>)super.listener(requestListener);
    }

    /**
     * Same effect as load(String), under a name that is not overloaded.
     */
    public final GlideRequest<TranscodeType> loadFromString(String string) {
        return (GlideRequest<TranscodeType>)super.load(string);
    }

    @Override
    public final GlideRequest<TranscodeType> placeholder(int resourceId) {
        return (GlideRequest<TranscodeType>)super.placeholder(resourceId);
    }

    public final GlideRequest<TranscodeType> noTransition() {
        return dontTransform();
    }

    public final GlideRequest<TranscodeType> noAnimation() {
        return dontAnimate();
    }

    @Override
    public final GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest<TranscodeType>)super.dontTransform();
    }

    @Override
    public final GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest<TranscodeType>)super.dontAnimate();
    }

    @Override
    public final GlideRequest<TranscodeType> load(Object model) {
        return (GlideRequest<TranscodeType>)super.load(model);
    }

    @Override
    public final GlideRequest<TranscodeType> load(String model) {
        return (GlideRequest<TranscodeType>)super.load(model);
    }

    @Override
    public final GlideRequest<TranscodeType> load(Integer resourceId) {
        return (GlideRequest<TranscodeType>)super.load(resourceId);
    }

    @Override
    public final GlideRequest<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>)super.addListener(requestListener);
    }

    @Override
    public final GlideRequest<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>)super.transform(transformation);
    }

    @Override
    public final GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>)super.centerCrop();
    }

    @Override
    public final GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>)super.fitCenter();
    }

    @Override
    public final GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>)super.centerInside();
    }

    @Override
    public final GlideRequest<TranscodeType> downsample(DownsampleStrategy downsampleStrategy) {
        return (GlideRequest<TranscodeType>)super.downsample(downsampleStrategy);
    }

    @Override
    public final GlideRequest<TranscodeType> format(DecodeFormat decodeFormat) {
        return (GlideRequest<TranscodeType>)super.format(decodeFormat);
    }

    @Override
    public final GlideRequest<TranscodeType> decode(Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>)super.decode(resourceClass);
    }

    @Override
    public final <Y> GlideRequest<TranscodeType> set(Option<Y> option, Y value) {
        return (GlideRequest<TranscodeType>)super.set(option, value);
    }

    @Override
    public final GlideRequest<TranscodeType> signature(Key key) {
        return (GlideRequest<TranscodeType>)super.signature(key);
    }

    @Override
    public final GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest<TranscodeType>)super.override(width, height);
    }

    @Override
    public final GlideRequest<TranscodeType> skipMemoryCache(boolean value) {
        return (GlideRequest<TranscodeType>)super.skipMemoryCache(value);
    }

    @Override
    public final GlideRequest<TranscodeType> priority(Priority priority) {
        return (GlideRequest<TranscodeType>)super.priority(priority);
    }

    @Override
    public final GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequest<TranscodeType>)super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public final GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean value) {
        return (GlideRequest<TranscodeType>)super.onlyRetrieveFromCache(value);
    }

    @Override
    public final GlideRequest<TranscodeType> sizeMultiplier(float multiplier) {
        return (GlideRequest<TranscodeType>)super.sizeMultiplier(multiplier);
    }

    @Override
    public final GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>)super.clone();
    }
}
