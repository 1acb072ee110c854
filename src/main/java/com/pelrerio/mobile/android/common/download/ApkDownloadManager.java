/*
 * A process-wide singleton built from the application context. download queues a request and
 * returns the id that getStatus and getDownloadUri take later. canDownload first checks whether
 * the system download provider is enabled, and openSettings sends the user to turn it on.
 * getDownloadStatus, canStart and pause are other names for getStatus, canDownload and
 * openSettings.
 */
package com.pelrerio.mobile.android.common.download;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

/**
 * Wraps the system DownloadManager for the app update: starts the apk download into the app's
 * download folder and reads a download's status and file.
 */
public class ApkDownloadManager {
    private static final String DOWNLOAD_PACKAGE = "com.android.providers.downloads";
    private static ApkDownloadManager instance;
    private final Context context;
    private final DownloadManager downloadManager;

    private ApkDownloadManager(Context context) {
        // The application context lives as long as the process, so keeping it in the singleton
        // holds no activity.
        this.context = context.getApplicationContext();
        this.downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Only the first call's context is used; the contexts of later calls are ignored.
     */
    public static synchronized ApkDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApkDownloadManager(context);
        }
        return instance;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /** Queues the download of url as apkName.apk and returns its id. */
    public long download(String url, String title, String description, String apkName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(description);
        request.setMimeType("application/vnd.android.package-archive");
        // The system notification stays visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saves to the app's own external files folder under Download; an apkName of "update"
        // gives update.apk.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, apkName + ".apk");
        return downloadManager.enqueue(request);
    }

    /** The DownloadManager.STATUS_* of a download, or -1 when it is unknown. */
    public int getStatus(long downloadId) {
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return -1;
        }
        try {
            // With no row for the id, for example a removed download, the result is -1. The
            // finally block closes the cursor on every path.
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : -1;
        } finally {
            cursor.close();
        }
    }

    public int getDownloadStatus(long downloadId) {
        return getStatus(downloadId);
    }

    /** The downloaded file, or null while it is not done. */
    public Uri getDownloadUri(long downloadId) {
        return downloadManager.getUriForDownloadedFile(downloadId);
    }

    /** False when the user has turned the system download manager off. */
    public boolean canDownload() {
        try {
            // The call throws IllegalArgumentException when the provider package is not installed,
            // and that case counts as unable to download.
            int state = context.getPackageManager().getApplicationEnabledSetting(DOWNLOAD_PACKAGE);
            // Only the three disabled states give false; the default and enabled states give true.
            return !(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public boolean canStart() {
        return canDownload();
    }

    /** Opens the system page of the download manager, where the user can turn it back on. */
    public void openSettings() {
        // The package: URI opens the details page of that one app.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + DOWNLOAD_PACKAGE));
        // NEW_TASK is needed because the context is the application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Falls back to the list of all apps when the details page cannot be opened; this
            // second start is not caught.
            Intent all = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            all.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(all);
        }
    }

    /** The download cannot go on: send the user to turn the download manager on. */
    public void pause() {
        openSettings();
    }
}
