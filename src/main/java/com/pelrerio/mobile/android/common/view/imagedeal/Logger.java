/*
 * Thin static wrappers over android.util.Log; log() writes any object's string form, with null as
 * "null", at debug level under a fixed tag.
 */
package com.pelrerio.mobile.android.common.view.imagedeal;

import android.util.Log;

/**
 * The app's debug logger: writes to logcat.
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
