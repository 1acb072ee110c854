/*
 * Gives process-wide access to the private "lppzApp" SharedPreferences, used to remember a long
 * such as the download id. init must run before getLong or putLong, because prefs stays null until
 * then; the singleton itself holds no state.
 */
package com.pelrerio.mobile.android.common.download;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    private static AppPreferences instance;
    private static SharedPreferences prefs = null;

    private AppPreferences() {

    }

    public static void init(Context context) {
        prefs = context.getSharedPreferences("lppzApp", Context.MODE_PRIVATE);

    }


    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences();
                }
            }
        }
        return instance;
    }

    public long getLong(String key, long defaultValue){
        return prefs.getLong(key,defaultValue);
    }

    public void putLong(String key, long value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        // commit writes synchronously before returning, and its success result is ignored.
        editor.commit();
    }
}
