/*
 * Answers canScrollVertically from the inner RecyclerView rather than from the EasyRecyclerView
 * wrapper. A parent that asks whether this view can still scroll, such as a pull-to-refresh
 * layout, therefore sees the list's real position.
 */
package com.pelrerio.mobile.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jude.easyrecyclerview.EasyRecyclerView;

/**
 * An EasyRecyclerView to put inside a pull-to-refresh layout: it reports whether its inner list
 * can still scroll, so the outer layout starts a pull only when the list is at its top (or bottom).
 */
public class EasyRecyclerViewCustom extends EasyRecyclerView {

    public EasyRecyclerViewCustom(Context context) {
        super(context);
    }

    public EasyRecyclerViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return getRecyclerView().canScrollVertically(direction);
    }
}
