/*
 * Builds a grid layout manager with auto-measure switched on in every constructor.
 */
package com.pelrerio.mobile.android.mall.selfdefineview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A GridLayoutManager for grids inside scroll views: with a wrap_content RecyclerView it
 * measures all of its rows (auto-measure), so the grid shows whole.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        // The short form defaults to a vertical, non-reversed grid.
        this(context, spanCount, VERTICAL, false);
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        // Set after super, so it applies whichever constructor was used.
        setAutoMeasureEnabled(true);
    }
}
