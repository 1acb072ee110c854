/*
 * Checks the app update's download path from start to end in one test.
 * DownloadUtils.downloadOrInstall queues a DownloadManager request and stores its id in
 * AppPreferences. The test then fakes the finished download through the shadow download manager.
 * The completion broadcast must lead to an ACTION_VIEW intent that opens the APK through a content
 * URI. The order of steps matters: the request has to exist before its status is set, and the
 * status has to be set before the broadcast.
 */
package com.pelrerio.mobile.android.common.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.pelrerio.mobile.android.sns.SnsTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app update's install: the forced update's download of lppzApp.apk is queued, the download manager
 * reports it complete, and the install screen is asked to open the file through the app's FileProvider. (The update
 * dialog's own button stops on a first-commit blank, README "Known gaps".)
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateInstallTest {

    @Test
    public void theCompletedDownloadIsHandedToTheInstallerThroughTheProvider() throws Exception {
        SnsTestEnv.phone(false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "lppzApp.apk");
        DownloadUtils.downloadOrInstall(app, "https://mappssl.mall.example/app.apk", "2.0", "lppzApp", "200", apk);
        // The id is read back under the same key the broadcast carries, with -1 when nothing was
        // stored, so a missing request shows up at the lookup below.
        long id = AppPreferences.getInstance().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The inner shadowOf gives the shadow manager, from which getRequest fetches the request;
        // the outer one wraps that request so its destination and status can be reached.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        assertEquals(apk.getPath(), request.getDestination().getPath());
        // Writing the file puts it at the request's destination; the two bytes are a zip header,
        // as an APK is a zip archive.
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{'P', 'K'});
        }
        // The status is set before the broadcast, so a status query by this id sees a finished
        // download.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling the main looper lets the receiver handle the broadcast before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The data is a content URI built from the provider's authority and a download path
        // segment, never the raw file path.
        assertEquals("content://com.pelrerio.mobile.android.outsale.provider/download/lppzApp.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
