/*
 * Converts dp to pixels by delegating to DisplayUtil.dpToPx. It only reorders the call for callers
 * that pass the context first.
 */
package com.pelrerio.mobile.android.outsale.view.productdetailview;

import android.content.Context;

import com.pelrerio.mobile.android.outsale.util.DisplayUtil;

/**
 * Converts density-independent pixels to pixels for the views that take the context first.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return DisplayUtil.dpToPx(context, dp);
    }
}
