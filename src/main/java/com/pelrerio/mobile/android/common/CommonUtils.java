/*
 * Static helpers: the network test hands off to NetworkUtils2, and each permission check passes
 * its permissions to one loop that needs every one of them granted.
 */
package com.pelrerio.mobile.android.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import com.pelrerio.mobile.android.mall.selfdefineview.NetworkUtils2;
import android.support.v4.content.ContextCompat;

/**
 * Network and runtime-permission checks shared by the screens. The permission checks only
 * look; the caller asks for what is missing.
 */
public class CommonUtils {

    /** True when there is a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils2.isNetworkConnected(context);
    }

    /**
     * Returns false at the first permission that is not granted. With no permissions given, the
     * loop never runs and the result is true.
     */
    private static boolean granted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkStoragePermission(Context context) {
        return granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkPhoneAndStoragePermission(Context context) {
        return granted(context, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkLocationPermission(Context context) {
        // Both location permissions must be granted, so holding only the coarse one makes this
        // false.
        return granted(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
