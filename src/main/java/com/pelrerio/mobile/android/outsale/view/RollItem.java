/*
 * Both values are set once by the constructor and only read afterwards; MyViewPager uses
 * getImageUrl, and the title is carried alongside.
 */
package com.pelrerio.mobile.android.outsale.view;

/**
 * One page of a rolling banner: a title and the URL of its image.
 */
public class RollItem {
    private String title;
    private String imageUrl;

    public RollItem(String title, String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
