/*
 * Serializable wrapper around one string id, with no checks on the value stored.
 */
package com.pelrerio.mobile.protocol.sns;

import java.io.Serializable;

public class ImageLabel implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
