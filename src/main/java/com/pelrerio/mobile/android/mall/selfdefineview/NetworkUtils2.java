/*
 * Static helpers that ask ConnectivityManager about the active network, at three levels of
 * strictness. isNetworkAvailable only checks that an active NetworkInfo exists. isNetworkConnected
 * also requires isConnected, and isWifiConnected further requires the Wi-Fi type. The no-argument
 * overload gets its context from MyApplication instead of a caller. The SDK-level flags are
 * computed once when the class loads.
 */
package com.pelrerio.mobile.android.mall.selfdefineview;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.pelrerio.mobile.android.common.MyApplication;

@TargetApi(14)
public class NetworkUtils2 {
    /**
     * These flags are evaluated once from SDK_INT at class initialization and never updated.
     */
    public static boolean isIcsOrLater = Build.VERSION.SDK_INT >= 14;
    public static boolean isHoneycombOrLater = Build.VERSION.SDK_INT >= 11;
    public static boolean isPreHoneycomb = Build.VERSION.SDK_INT < 11;
    public static float defaultScale = 0.0f;

    private static Boolean cachedFlagA = null;
    private static Boolean cachedFlagB = null;
    private static Boolean cachedFlagC = null;
    private static Integer cachedIndex = null;
    private static int cachedValue = -1;

    /**
     * 判断当前网络是否可用 </br>
     * 需要权限 android.permission.ACCESS_NETWORK_STATE
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which is the only
        // case reported as unavailable here.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Same test as the no-argument overload, but it uses the caller's context.
        return cm.getActiveNetworkInfo() != null;
    }

    /** True when the active network is connected. */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /** True when the active network is a connected Wi-Fi network. */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // For example, a connected mobile-data network passes the first two checks but returns
        // false here.
        return netInfo != null && netInfo.isConnected() && netInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
