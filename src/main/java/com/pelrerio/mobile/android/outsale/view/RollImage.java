/*
 * Adds nothing to RollItem; its constructor passes both values straight through.
 */
package com.pelrerio.mobile.android.outsale.view;

/**
 * A banner page of MyViewPager; the same as RollItem under the name the home screen uses.
 */
public class RollImage extends RollItem {

    public RollImage(String title, String imageUrl) {
        super(title, imageUrl);
    }
}
