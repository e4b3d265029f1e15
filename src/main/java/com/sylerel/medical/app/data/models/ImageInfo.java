/*
 * Holds one image's three strings and moves them across a Parcel, so an image can travel in an
 * Intent or Bundle.
 */
package com.sylerel.medical.app.data.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of an item: its url, the source it was taken from and its description (HTML).
 */
public class ImageInfo implements Parcelable {

    public String url;
    public String source;
    public String description;

    public ImageInfo() {
    }

    /**
     * Reads in the order writeToParcel writes, url, source, description; changing one order
     * without the other shifts every field.
     */
    protected ImageInfo(Parcel in) {
        url = in.readString();
        source = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(source);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays.
     */
    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
