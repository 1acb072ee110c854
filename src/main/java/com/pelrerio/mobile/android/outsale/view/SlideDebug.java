/*
 * Shared log tag and a flag, fixed at class load, for verbose logging.
 */
package com.pelrerio.mobile.android.outsale.view;

import android.util.Log;

public class SlideDebug {

    public static final String TAG = "slide";

    public static final boolean DEBUG = Log.isLoggable(TAG, Log.VERBOSE);
}
