/*
 * Serializable gift record made of an int amount and id, image and title strings.
 */
package com.pelrerio.mobile.protocol.common;

import java.io.Serializable;

public class SnsTipGift implements Serializable {

    /**
     * Defaults to 0 until set. No range is checked, so negative values are kept as they are.
     */
    private int amount;
    private String id;
    private String image;
    private String title;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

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
