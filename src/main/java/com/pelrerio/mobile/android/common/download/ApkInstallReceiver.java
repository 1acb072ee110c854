/*
 * Installs a downloaded update when the system DownloadManager broadcasts that a download has
 * finished. onReceive takes the download id from the broadcast, installIfDownloaded looks that id
 * up and reads its local URI only when the status is successful, and installApk launches the
 * package installer. Every exception is caught and printed, so a malformed broadcast never crashes
 * the receiver.
 */
package com.pelrerio.mobile.android.common.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.pelrerio.mobile.android.common.view.imagedeal.Logger;

import java.io.File;

public class ApkInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            if (intent == null) {
                return;
            }
            // A null action throws here and ends in the catch below.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // -1 is the fallback when the broadcast carries no id.
                long downloadReferenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                installIfDownloaded(context, downloadReferenceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void installIfDownloaded(Context context, long downloadReferenceId) {
        try {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadReferenceId);

            Cursor cursor = downloadManager.query(query);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Only the first row is read, since filtering by a single id gives at most
                    // one.
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (DownloadManager.STATUS_SUCCESSFUL == status) {
                        // The path of this URI is checked for existence in installApk before
                        // anything is launched.
                        String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        installApk(context, Uri.parse(uriString));
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean installApk(Context context, Uri uri) {

        // Installation needs two files: the downloaded file at the URI path, and a fixed-name
        // lppzApp.apk in the app-specific external Downloads directory. If either is missing it
        // returns false and no installer opens.
        File downloadDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/");

        File file = new File(downloadDir + "/lppzApp.apk");
        File localFile = new File(uri.getPath());
        if (!localFile.exists()) {
            Logger.log(" local file has been deleted! ");
            return false;
        }
        if (downloadDir.exists() && file.exists()) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                // setFlags replaces all flags, so the task flag must be added after it, not
                // before.
                install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // 在广播接收器中启动 Activity 需要 NEW_TASK
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);//在AndroidManifest中的android:authorities值
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(install);
            return true;
        }
        return false;
    }
}
