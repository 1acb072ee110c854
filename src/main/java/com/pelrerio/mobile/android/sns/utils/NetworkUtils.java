/*
 * Passes the context straight to NetworkUtils2.isNetworkConnected and returns its answer, adding
 * no logic of its own.
 */
package com.pelrerio.mobile.android.sns.utils;

import android.content.Context;
import com.pelrerio.mobile.android.mall.selfdefineview.NetworkUtils2;

/**
 * Network state checks (NetworkUtils2's).
 */
public class NetworkUtils {

    /**
     * True when the device has a connected network.
     */
    public static boolean isConnected(Context context) {
        return NetworkUtils2.isNetworkConnected(context);
    }
}
