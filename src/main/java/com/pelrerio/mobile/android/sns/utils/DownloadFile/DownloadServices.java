/*
 * onHandleIntent runs on the IntentService's worker thread, one intent at a time. It returns
 * silently when an extra is missing or the folder cannot be made. The response body is copied in 8
 * KB chunks. On any exception the partly written file is deleted, and the connection is
 * disconnected whenever one was opened.
 */
package com.pelrerio.mobile.android.sns.utils.DownloadFile;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file at the "url" extra into the folder of the "file_path" extra, under the last
 * part of the url's path, and tells the media scanner about it.
 */
public class DownloadServices extends IntentService {

    public DownloadServices() {
        super("DownloadServices");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra("url");
        String folder = intent.getStringExtra("file_path");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(folder)) {
            return;
        }
        // getLastPathSegment ignores the query, so a path ending "img/a.jpg?x=1" gives "a.jpg".
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            // This is reached when the URL path ends in "/" or is empty. An existing file of the
            // same name is overwritten.
            name = "download_" + System.currentTimeMillis();
        }
        File dir = new File(folder);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, name);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts are in milliseconds: 15 s to connect and 30 s of silence between reads
            // before a SocketTimeoutException.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // For an HTTP error status getInputStream throws, so error pages are never saved to
            // the file.
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
