// Stand-in for Umeng's analytics agent (com.umeng.analytics, not served by any registry). No analytics service is
// here: each call is only written to the log, and nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.social.UMPlatformData;

import java.util.Arrays;
import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent(stub)";

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.d(TAG, "onEvent " + eventId + " " + map);
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "onPageEnd " + page);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getName());
    }

    public static void onProfileSignIn(String userId) {
        Log.d(TAG, "onProfileSignIn " + userId);
    }

    public static void onSocialEvent(Context context, UMPlatformData... platforms) {
        Log.d(TAG, "onSocialEvent " + Arrays.toString(platforms));
    }
}
