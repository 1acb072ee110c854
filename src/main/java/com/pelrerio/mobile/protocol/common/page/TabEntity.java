/*
 * Serializable tab record holding an id, an image, a name, a pageId and a selected flag.
 */
package com.pelrerio.mobile.protocol.common.page;

import java.io.Serializable;

public class TabEntity implements Serializable {

    private String id;
    private String image;
    private String name;
    private String pageId;
    /**
     * A primitive boolean, so an unset tab reads as not selected. Nothing here ensures that only
     * one tab in a list is selected.
     */
    private boolean selected;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
