/*
 * Static helpers over a Context. Ids come from a private preference file or the system settings,
 * versions and names from the PackageManager entry for the app's own package, the screen from
 * DisplayMetrics and the channel from Walle. Several methods are aliases of one another
 * (getUniqueId and getDeviceToken of getUuid, the two version-name getters, getScreen and
 * getChannelId), so they always agree. Methods declaring NameNotFoundException leave it to the
 * caller, while getClientVersion catches it for getUserAgent.
 */
package com.pelrerio.mobile.android.outsale.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.meituan.android.walle.WalleChannelReader;

import java.util.UUID;

/**
 * Facts about the app and the device that the request headers carry: ids, versions, screen,
 * user agent and channel.
 */
public class DeviceInfo {
    private static final String PREFS = "device_info";
    private static final String KEY_UUID = "uuid";

    /**
     * The install's own id: a random UUID made on first use and kept in preferences, so it stays
     * the same until the app's data is cleared.
     */
    public static synchronized String getUuid(Context context) {
        // The application context is used so the same file is read whatever Activity or Service
        // calls in.
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        // Missing and empty both count as absent. The method is synchronized on the class, so two
        // first calls cannot each make and store a different id. commit writes synchronously, so
        // the id is on disk before it is returned.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    /** The app's unique id; the same as getUuid. */
    public static String getUniqueId(Context context) {
        return getUuid(context);
    }

    /** The token push messages are addressed to; the app's uuid. */
    public static String getDeviceToken(Context context) {
        return getUuid(context);
    }

    /** The system's id for this device and app signer (ANDROID_ID), or the uuid where none is given. */
    public static String getDeviceId(Context context) {
        // Falls back when the setting is null or empty, so callers always get a non-empty id.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? getUuid(context) : id;
    }

    private static PackageInfo packageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return packageInfo(context).versionName;
    }

    public static String getAppVersionName(Context context) throws PackageManager.NameNotFoundException {
        return packageInfo(context).versionName;
    }

    /** The version code, as text. */
    public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        // versionCode is an int; for example 42 becomes "42".
        return String.valueOf(packageInfo(context).versionCode);
    }

    /** The version name sent as the client version; empty if the package cannot be read. */
    public static String getClientVersion(Context context) {
        try {
            return getVersionName(context);
        } catch (PackageManager.NameNotFoundException e) {
            // The empty string lets getUserAgent build its text without a try block; in that case
            // it reads "package/".
            return "";
        }
    }

    public static String getAppPackage(Context context) throws PackageManager.NameNotFoundException {
        return packageInfo(context).packageName;
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** The screen size in pixels, "width*height". */
    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The metrics follow the current configuration, so width and height swap with orientation.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getScreen(Context context) {
        return getScreenSize(context);
    }

    /** "package/versionName", the app's part of the user agent. */
    public static String getUserAgent(Context context) {
        return context.getPackageName() + "/" + getClientVersion(context);
    }

    /** The channel the package was built for, or "" when it carries none. */
    public static String getAppChannel(Context context) {
        // WalleChannelReader reads the channel written into the APK signing block and returns null
        // when there is none.
        String channel = WalleChannelReader.getChannel(context.getApplicationContext());
        return channel == null ? "" : channel;
    }

    public static String getChannelId(Application application) {
        return getAppChannel(application);
    }
}
