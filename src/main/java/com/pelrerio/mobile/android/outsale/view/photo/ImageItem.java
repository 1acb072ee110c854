/*
 * Plain holder that pairs a picked picture's decoded bitmap with the string it is identified by.
 */
package com.pelrerio.mobile.android.outsale.view.photo;

import android.graphics.Bitmap;

/**
 * A picture picked for upload: its bitmap and the file it is stored in.
 */
public class ImageItem {
    /**
     * Set by AlbumActivity to the picture's content URI string.
     */
    private String imagePath;
    private Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
