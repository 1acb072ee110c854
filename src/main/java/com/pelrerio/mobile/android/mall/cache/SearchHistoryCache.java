/*
 * Stores a list of search strings as one JSON string, made with Gson, in a private
 * SharedPreferences file named after this class. The prefs and editor are static, so every
 * instance shares them. Call open() first, then saveSearchList, then commit() to write the value.
 */
package com.pelrerio.mobile.android.mall.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.MyApplication;

import java.util.List;

public class SearchHistoryCache {

    private static SharedPreferences prefs = null;
    private static SharedPreferences.Editor prefsEditor = null;

    public void saveSearchList(List<String> searchList) {
        // A null or empty list is stored as an empty string, not as JSON.
        if (null != searchList && !searchList.isEmpty()) {
            prefsEditor.putString("searchlist_mall", new Gson().toJson(searchList));
        } else {
            prefsEditor.putString("searchlist_mall", "");
        }
    }

    public void open() {
        if (prefs == null) {
            prefs = MyApplication.getApplication().getApplicationContext().getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
        }
    }

    public void commit() {
        prefsEditor.commit();
    }

}
