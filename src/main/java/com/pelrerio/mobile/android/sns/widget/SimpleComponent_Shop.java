/*
 * Supplies layout_mask_shop as its view with anchor 4, fit position 32, an x offset of -25 and a y
 * offset of 0.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelrerio.mobile.android.outsale.R;

public class SimpleComponent_Shop implements Component {
    public SimpleComponent_Shop() {

    }

    @Override
    public View getView(LayoutInflater inflater) {
        // The root of layout_mask_shop must be a LinearLayout, or this cast throws.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.layout_mask_shop, null);
        return view;
    }

    @Override
    public int getAnchor() {

        return 4;
    }

    @Override
    public int getFitPosition() {

        return 32;
    }

    @Override
    public int getXOffset() {

        return -25;
    }

    @Override
    public int getYOffset() {

        return 0;
    }

}
