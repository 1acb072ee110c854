/*
 * Serializable template record with an id, a name, a list of image strings and a used count.
 */
package com.pelrerio.mobile.protocol.common.media;

import java.io.Serializable;
import java.util.List;

public class LabelTemplate implements Serializable {

    private String id;
    /**
     * Stored by reference and null until set, so callers must handle a missing list.
     */
    private List<String> images;
    private String name;
    /**
     * Held as a String and not a number, so any counting or comparison needs parsing by the
     * caller.
     */
    private String usedCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsedCount() {
        return usedCount;
    }

    public void setUsedCount(String usedCount) {
        this.usedCount = usedCount;
    }
}
