/*
 * Answers only the notification permission question, through NotificationManagerCompat, whichever
 * method name the caller uses. None of the methods look at the app's lifecycle or its visible
 * activities.
 */
package com.pelrerio.mobile.android.sns.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Whether the user lets the app post notifications, and the way to the settings page that turns
 * them on. Screens check it before offering to switch push messages on; isForeground,
 * isInForeground and isAppInForeground are the names some screens give the same check.
 */
public class ForegroundChecker {

    /**
     * areNotificationsEnabled reflects the app-wide switch in system settings. On Android 8 and
     * later it does not report whether a particular channel is blocked.
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isForeground(Context context) {
        return isNotificationEnabled(context);
    }

    public static boolean isInForeground(Context context) {
        return isNotificationEnabled(context);
    }

    public static boolean isAppInForeground(Context context) {
        return isNotificationEnabled(context);
    }

    /**
     * Opens the app's notification settings, or its details page where the system has no such
     * screen.
     */
    public static void openNotificationSettings(Context context) {
        Intent intent;
        // ACTION_APP_NOTIFICATION_SETTINGS and EXTRA_APP_PACKAGE exist only from API 26. Older
        // systems instead get the app details page, addressed by a package: URI rather than an
        // extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // Required because context may not be an Activity, and starting an activity from a
        // non-Activity context without NEW_TASK throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If the system has no screen for the intent, startActivity throws
        // ActivityNotFoundException to the caller.
        context.startActivity(intent);
    }
}
