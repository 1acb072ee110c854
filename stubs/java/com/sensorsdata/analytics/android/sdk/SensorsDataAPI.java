// Stand-in for the Sensors Analytics SDK's SensorsDataAPI (com.sensorsdata.analytics.android.sdk; the served SDK lacks
// the aop classes the app calls). No analytics server is here: events, logins and profile properties are only written
// to the log, flush() sends nothing, and automatic click tracking is off, as it is until an app switches it on.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class SensorsDataAPI {
    private static final String TAG = "SensorsDataAPI(stub)";
    private static SensorsDataAPI instance;

    public enum AutoTrackEventType {
        APP_START, APP_END, APP_CLICK, APP_VIEW_SCREEN
    }

    public static synchronized SensorsDataAPI sharedInstance() {
        if (instance == null) instance = new SensorsDataAPI();
        return instance;
    }

    public static SensorsDataAPI sharedInstance(Context context) {
        return sharedInstance();
    }

    public void track(String eventName, JSONObject properties) {
        Log.d(TAG, "track " + eventName + " " + properties);
    }

    public void trackViewScreen(String url, JSONObject properties) {
        Log.d(TAG, "trackViewScreen " + url + " " + properties);
    }

    public void login(String loginId) {
        Log.d(TAG, "login " + loginId);
    }

    public void profileSet(JSONObject properties) {
        Log.d(TAG, "profileSet " + properties);
    }

    public void flush() {
        Log.d(TAG, "flush: nothing is sent, there is no analytics server");
    }

    public boolean isAutoTrackEnabled() {
        return false;
    }

    public boolean isAutoTrackEventTypeIgnored(AutoTrackEventType type) {
        return !isAutoTrackEnabled();
    }

    public boolean isActivityAutoTrackIgnored(Class<?> activity) {
        return !isAutoTrackEnabled();
    }
}
