/*
 * Serializable category entry made of an id, an image string and a title. Each is stored and
 * returned as given, with no checks, so any field may be null when unset.
 */
package com.pelrerio.mobile.protocol.sns;

import java.io.Serializable;

public class SnsCategory implements Serializable {

    private String id;
    private String image;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
