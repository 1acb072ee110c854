/*
 * A Serializable record made of three int codes (contentType, titleType, type) and two strings
 * (title, taxNumber). All five are set and read directly, with no checks between them.
 */
package com.pelrerio.mobile.protocol.mall;

import java.io.Serializable;

public class ReceiptInfo implements Serializable {

    private int contentType;
    /**
     * Kept as a string, so leading zeros and letters are preserved exactly as given.
     */
    private String taxNumber;
    private String title;
    private int titleType;
    private int type;

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
