package com.sylerel.medical.app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.c.h;
import com.bumptech.glide.c.m;
import com.bumptech.glide.c_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.i;

/**
 * Request manager that creates GlideRequest builders and applies AppRequestOptions.
 */
public final class GlideRequests extends i {

    public GlideRequests(c_2 glide, h lifecycle, m requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    public final <ResourceType> h_2<ResourceType> a(Class<ResourceType> resourceClass) {
        // Every builder is a GlideRequest, which the casts in asBitmap and the load methods below
        // rely on.
        return new GlideRequest(this.a, this, resourceClass, this.b);
    }

    public final GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest)super.d();
    }

    @Override
    public final h_2<Drawable> a(String s) {
        return (GlideRequest)super.a(s);
    }

    public final GlideRequest<Drawable> loadFromString(String string) {
        return (GlideRequest)super.a(string);
    }

    @Override
    public final h_2<Drawable> a(Integer resourceId) {
        return (GlideRequest)super.a(resourceId);
    }

    public final GlideRequest<Drawable> loadFromResource(Integer model) {
        return (GlideRequest)super.a(model);
    }

    @Override
    public final void a(com.bumptech.glide.f.f toApply) {
        // Options of another type are copied into a new AppRequestOptions before being applied, so
        // the stored options keep that type. Instances already of the type pass through unchanged.
        if (toApply instanceof AppRequestOptions) {
            super.a(toApply);
        } else {
            super.a(new AppRequestOptions().applyOptions(toApply));
        }

    }
}
