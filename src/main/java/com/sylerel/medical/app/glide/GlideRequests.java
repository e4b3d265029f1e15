/*
 * Glide request manager whose builders are GlideRequest instances and whose default options are
 * always stored as AppRequestOptions. as is the single point where builders are created, so
 * asBitmap and the load overloads return GlideRequest and their casts hold.
 */
package com.sylerel.medical.app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager that creates GlideRequest builders and applies AppRequestOptions.
 */
public final class GlideRequests extends RequestManager {

    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    public final <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        return new GlideRequest<>(this.glide, this, resourceClass, this.context);
    }

    public final GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>)super.asBitmap();
    }

    @Override
    public final GlideRequest<Drawable> load(String s) {
        return (GlideRequest<Drawable>)super.load(s);
    }

    /**
     * Same as load(String) under a non-overloaded name; loadFromResource does the same for
     * resource ids.
     */
    public final GlideRequest<Drawable> loadFromString(String string) {
        return (GlideRequest<Drawable>)super.load(string);
    }

    @Override
    public final GlideRequest<Drawable> load(Integer resourceId) {
        return (GlideRequest<Drawable>)super.load(resourceId);
    }

    public final GlideRequest<Drawable> loadFromResource(Integer model) {
        return (GlideRequest<Drawable>)super.load(model);
    }

    @Override
    protected final void setRequestOptions(RequestOptions toApply) {
        // Options of another type are copied into a new AppRequestOptions, so, for example, a
        // plain RequestOptions with centerCrop is stored as an AppRequestOptions with centerCrop.
        if (toApply instanceof AppRequestOptions) {
            super.setRequestOptions(toApply);
        } else {
            super.setRequestOptions(new AppRequestOptions().applyOptions(toApply));
        }

    }
}
