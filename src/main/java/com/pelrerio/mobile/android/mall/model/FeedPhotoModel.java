/*
 * Carries an id, thumbnail and original image URLs and a local resource value. Only localRes has a
 * getter, and toString prints all four fields.
 */
package com.pelrerio.mobile.android.mall.model;

/**
 * 图片单元
 */
public class FeedPhotoModel {
    private int id;
    private String thumbnailUrl;
    private String originalUrl;
    private int localRes;

    public int getLocalRes() {
        return localRes;
    }

    @Override
    public String toString() {
        return "FeedPhotoModel{" +
                "id=" + id +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", originalurl='" + originalUrl + '\'' +
                ", localRes=" + localRes +
                '}';
    }
}
