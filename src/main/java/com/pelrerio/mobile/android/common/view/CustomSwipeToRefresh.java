/*
 * Adds no behaviour to SuperSwipeRefreshLayout: both constructors only pass through, one for
 * creation in code and one for inflation from XML with attributes.
 */
package com.pelrerio.mobile.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh layout under the name some screens give it; it works as
 * SuperSwipeRefreshLayout does.
 */
public class CustomSwipeToRefresh extends SuperSwipeRefreshLayout {

    public CustomSwipeToRefresh(Context context) {
        super(context);
    }

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
