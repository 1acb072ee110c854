/*
 * Supplies image URLs sized for a given width and height.
 */
package com.pelrerio.mobile.android.sns.utils;

public interface CustomImageSizeModel {
    String requestCustomSizeUrl(int width, int height);

    String getBaseUrl();
}
