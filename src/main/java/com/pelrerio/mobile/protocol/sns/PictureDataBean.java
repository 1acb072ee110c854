/*
 * Serializable pairing of an int photo id with a list of photo strings. The list reference is
 * stored and returned directly, so it may be null or shared with the caller.
 */
package com.pelrerio.mobile.protocol.sns;

import java.io.Serializable;
import java.util.List;

public class PictureDataBean implements Serializable {

    private int photoId;
    private List<String> photos;

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }
}
