/*
 * Stores and reads simple values in the private shared-preferences file named config.
 */
package com.pelrerio.mobile.android.outsale.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * PreferenceUtil.java
 */
public class PreferenceUtil {
    /**
     * Put PreferenceData
     */
    public static void putPreference(Context context, String key, Object value) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Only String, Integer and Boolean values are written; any other type, or null, writes
        // nothing, though commit still runs.
        if (value instanceof  String)
            editor.putString(key, (String)value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer)value);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean)value);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * Reads the same config file and gives false when the key is absent.
     */
    public static boolean getBooleanPreference(Context context, String key) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
