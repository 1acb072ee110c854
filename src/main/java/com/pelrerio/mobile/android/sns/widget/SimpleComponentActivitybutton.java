/*
 * Pairs a freshly inflated view from layout_mask_activity_button with fixed placement values:
 * anchor 2, fit position 16, x offset 40 and y offset 0, all read by the caller through the
 * Component methods.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelrerio.mobile.android.outsale.R;

public class SimpleComponentActivitybutton implements Component {
    public SimpleComponentActivitybutton() {

    }

    @Override
    public View getView(LayoutInflater inflater) {
        // Each call inflates a new view with no parent, and the cast requires the layout's root
        // element to be a LinearLayout.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.layout_mask_activity_button, null);

        return view;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }

    @Override
    public int getXOffset() {

        return 40;
    }

    @Override
    public int getYOffset() {

        return 0;
    }
}
