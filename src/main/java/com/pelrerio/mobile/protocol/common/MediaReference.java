/*
 * Plain holder for a media item: an image, its description, a URL to jump to and a list of string
 * values. All four fields start null, and the getters return exactly the references the setters
 * stored, without copies or checks.
 */
package com.pelrerio.mobile.protocol.common;

import java.util.List;

public class MediaReference {
    private List<String> values;

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    private String jumpUrl;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    private String imageDesc;

    public String getImageDesc() {
        return imageDesc;
    }

    public void setImageDesc(String imageDesc) {
        this.imageDesc = imageDesc;
    }

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

}
