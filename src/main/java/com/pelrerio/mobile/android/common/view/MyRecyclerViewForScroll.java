/*
 * Measures with a huge AT_MOST height, so the list can take the full height of its items and leave
 * the scrolling to the parent scroll view.
 */
package com.pelrerio.mobile.android.common.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView inside a scroll view: it measures as tall as all its items, so the outer view
 * does the scrolling.
 */
public class MyRecyclerViewForScroll extends RecyclerView {

    public MyRecyclerViewForScroll(Context context) {
        super(context);
    }

    public MyRecyclerViewForScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerViewForScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Integer.MAX_VALUE >> 2 leaves the top two bits free for the mode that MeasureSpec stores
        // there.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
