package com.pelrerio.mobile.android.mall.selfdefineview.photo;

import android.content.Context;

/**
 * Holds the application context that the photo album screens look their resources up in.
 */
public class PhotoInitializer {

    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }
}
