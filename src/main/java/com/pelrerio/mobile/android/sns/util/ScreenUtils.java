/*
 * Caches the display width, height and density in static fields read from an Activity's default
 * display. init must run before the getters, which otherwise return 0.
 */
package com.pelrerio.mobile.android.sns.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {
    private static int screenWidth;
    private static int screenHeight;
    private static float screenDensity;

    public static void init(Activity context) {
        DisplayMetrics metrics = new DisplayMetrics();
        // The values are read once, so they reflect the display at the time init runs until init
        // is called again.
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.density;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }
}
