/*
 * Keeps an application context in a static field for the picture-picking screens to use.
 */
package com.pelrerio.mobile.android.outsale.view.photo;

import android.content.Context;

/**
 * Holds the application context that the picture-picking screens look their resources up in.
 */
public class Res {
    private static Context context;

    public static void init(Context c) {
        // The application context is kept instead of the one passed in, so the static field never
        // holds a screen alive.
        context = c.getApplicationContext();
    }
}
