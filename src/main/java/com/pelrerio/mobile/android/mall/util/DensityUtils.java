/*
 * Each method only swaps the argument order and forwards to DisplayUtil, so rounding and the
 * density used are DisplayUtil's. Changing one method here changes all its aliases.
 */
package com.pelrerio.mobile.android.mall.util;

import android.content.Context;

import com.pelrerio.mobile.android.outsale.util.DisplayUtil;

/**
 * dp and px conversions (DisplayUtil's) for the callers that pass the value first. dip2px and dp2px
 * are other names for dpToPx, px2dp for pxToDp.
 */
public class DensityUtils {

    /**
     * The value comes first and the Context second, the reverse of DisplayUtil.dpToPx.
     */
    public static int dpToPx(float dp, Context context) {
        return DisplayUtil.dpToPx(context, dp);
    }

    public static int dip2px(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static int dp2px(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static int pxToDp(float px, Context context) {
        return DisplayUtil.pxToDp(context, px);
    }

    public static int px2dp(float px, Context context) {
        return pxToDp(px, context);
    }
}
