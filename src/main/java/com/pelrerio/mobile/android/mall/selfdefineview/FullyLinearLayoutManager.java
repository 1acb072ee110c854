/*
 * Builds a linear layout manager that has auto-measure on from either constructor.
 */
package com.pelrerio.mobile.android.mall.selfdefineview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager for lists inside scroll views: with a wrap_content RecyclerView it
 * measures all of its items (auto-measure), so the list shows whole.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        // The one-argument super keeps LinearLayoutManager's own default orientation.
        super(context);
        setAutoMeasureEnabled(true);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // Repeated here because this constructor does not call the other one.
        setAutoMeasureEnabled(true);
    }
}
