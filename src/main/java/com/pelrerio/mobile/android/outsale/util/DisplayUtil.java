/*
 * Converts between dp and pixels using the screen density, falling back to the application context
 * when given null.
 */
package com.pelrerio.mobile.android.outsale.util;

import android.content.Context;

import com.pelrerio.mobile.android.common.MyApplication;

public class DisplayUtil {
    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            context = MyApplication.getApplication();
        }
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dp * density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        if (context == null) {
            context = MyApplication.getApplication();
        }
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
