/*
 * Looks up resources of the app's own package by name at run time and returns the id that
 * getIdentifier finds, or 0 when there is none. init keeps the application context of whatever
 * context it is given, so no Activity is held. Until init runs, MyApplication.getInstance() is
 * used instead.
 */
package com.pelrerio.mobile.android.mall.selfdefineview.photo;

import android.content.Context;

import com.pelrerio.mobile.android.common.MyApplication;

/**
 * Holds the application context that the photo album screens look their resources up in, by
 * name. Before init the application itself is used.
 */
public class PhotoInitializer {

    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    private static int identifier(String name, String type) {
        Context c = context != null ? context : MyApplication.getInstance();
        return c.getResources().getIdentifier(name, type, c.getPackageName());
    }

    /** The id of the view named name. */
    public static int getResourceId(String name) {
        return identifier(name, "id");
    }

    /** The dimension resource named name. */
    public static int getDimensionId(String name) {
        return identifier(name, "dimen");
    }

    /** The text of the string resource named name. */
    public static String getString(String name) {
        Context c = context != null ? context : MyApplication.getInstance();
        // A name with no string resource gives id 0, and getString then throws
        // Resources.NotFoundException.
        return c.getString(identifier(name, "string"));
    }
}
