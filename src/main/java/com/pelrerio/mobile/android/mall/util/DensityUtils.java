package com.pelrerio.mobile.android.mall.util;

import android.content.Context;

/**
 * dp and px conversions, rounded to the nearest pixel. dip2px and dp2px are other names for
 * dpToPx, px2dp for pxToDp.
 */
public class DensityUtils {

    public static int dpToPx(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static int dp2px(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static int pxToDp(float px, Context context) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float px, Context context) {
        return pxToDp(px, context);
    }
}
