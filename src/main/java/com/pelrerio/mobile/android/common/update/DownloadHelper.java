/*
 * Points the download at a fixed APK file in the app's external Downloads directory. It then hands
 * the version's URL, title and next version code to DownloadUtils.downloadOrInstall. A null
 * version does nothing.
 */
package com.pelrerio.mobile.android.common.update;

import android.content.Context;
import android.os.Environment;

import com.pelrerio.mobile.android.common.download.DownloadUtils;
import com.pelrerio.mobile.protocol.common.VersionResp;

import java.io.File;

/**
 * Starts the download of a new app version through the system download manager, or installs the
 * package when a newer one is already downloaded.
 */
public class DownloadHelper {
    private static final String APK_NAME = "lppzApp";

    public void enqueueDownload(Context context, VersionResp version) {
        if (version == null) {
            return;
        }
        // The file name never changes, so every version goes to the same lppzApp.apk path.
        File apkFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_NAME + ".apk");
        DownloadUtils.downloadOrInstall(context, version.getUpdateUrl(), version.getTitle(), APK_NAME,
                version.getNextVersionCode(), apkFile);
    }
}
