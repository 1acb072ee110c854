/*
 * Keeps one base URL and returns it either unchanged or, with a width and height, through
 * ImageUrlUtils.getResizeUrl. Parceling writes and reads just that string.
 */
package com.pelrerio.mobile.android.sns.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image URL that Glide can ask for at the size of its target; handed to the image pager as a
 * Parcelable list.
 */
public class CustomImageSizeModelImp implements CustomImageSizeModel, Parcelable {
    private String baseUrl;

    public CustomImageSizeModelImp(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    protected CustomImageSizeModelImp(Parcel in) {
        // Fields are read in the order writeToParcel writes them, so any added field must be
        // written and read in the same position.
        baseUrl = in.readString();
    }

    @Override
    public String requestCustomSizeUrl(int width, int height) {
        return ImageUrlUtils.getResizeUrl(baseUrl, width, height);
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(baseUrl);
    }

    public static final Creator<CustomImageSizeModelImp> CREATOR = new Creator<CustomImageSizeModelImp>() {
        @Override
        public CustomImageSizeModelImp createFromParcel(Parcel in) {
            return new CustomImageSizeModelImp(in);
        }

        @Override
        public CustomImageSizeModelImp[] newArray(int size) {
            return new CustomImageSizeModelImp[size];
        }
    };
}
