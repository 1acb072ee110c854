/*
 * Holds one picture's MediaStore id, file path and thumbnail path, which PhotoManager sets
 * directly; the getters return the id and the path.
 */
package com.pelrerio.mobile.android.mall.selfdefineview.photo;

/**
 * One picture of the device's photo albums: its MediaStore id, its file and the file of its
 * thumbnail (null when the system has none).
 */
public class PhotoFolder {

    public String imageId;
    public String imagePath;
    public String thumbnailPath;

    public String getImageId() {
        return imageId;
    }

    public String getPath() {
        return imagePath;
    }
}
