/*
 * A plain holder with a getter and setter for each field and no checks. Because it is Serializable
 * it can be stored or passed as a whole, for example as an Intent extra.
 */
package com.pelrerio.mobile.android.sns.utils;

import java.io.Serializable;

/**
 * A pop-up page the app config sends (type says which screen shows it: 1 order done, 3 news,
 * 4 main), with its image and button title. isNew marks one that has not been shown yet; it is
 * set when the server's image differs from the cached one.
 */
public class PopupPageMessage implements Serializable {
    /**
     * Defaults to 0 until set, which is none of the listed types.
     */
    private int type;
    private String imageUrl;
    private String buttonTitle;
    /**
     * The accessors are isNew and setNew.
     */
    private boolean isNew;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
