/*
 * Supplies layout_mask_member with anchor 4, fit position 16, an x offset of 45 and a y offset of
 * 0.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelrerio.mobile.android.outsale.R;

public class SimpleComponent_member implements Component {
    public SimpleComponent_member() {

    }

    @Override
    public View getView(LayoutInflater inflater) {
        // A new view is inflated with no parent on every call, and its root must be a
        // LinearLayout.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.layout_mask_member, null);
        return view;
    }

    @Override
    public int getAnchor() {

        return 4;
    }

    @Override
    public int getFitPosition() {

        return 16;
    }

    @Override
    public int getXOffset() {

        return 45;
    }

    @Override
    public int getYOffset() {

        return 0;
    }

}
