/*
 * Saves a base64 image string as a JPEG in a subfolder of the public Pictures directory. The work
 * runs on a background AsyncTask, asks the media scanner to index the file and reports back on the
 * main thread. base64ToFile does the decoding and writing, while copyFile is a separate stream
 * copy.
 */
package com.pelrerio.mobile.android.sns.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DownPicUtil {
    public static void download(final String bitUrl, final Context context, final DownFinishListener downFinishListener) {
        AsyncTask<Void, Integer, File> task = new AsyncTask<Void, Integer, File>() {
            @Override
            protected File doInBackground(Void... params) {
                try {
                    File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                    File df = new File(f, "示例商城");
                    if (!df.exists()) df.mkdirs();
                    // A fresh millisecond-based name means each save creates a new file instead of
                    // overwriting an earlier one.
                    String fileName = System.currentTimeMillis() + ".jpg";
                    File file = new File(df, fileName);
                    if (base64ToFile(bitUrl, file.toString())) {
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
                        return file;
                    }
                } catch (Exception e) {

                }
                return null;
            }

            @Override
            protected void onPostExecute(File result) {
                if (result != null) {
                    Toast.makeText(context, "图片已保存 (手机相册>示例商城", Toast.LENGTH_LONG).show();
                }
                // Called after every attempt, with an empty string whether or not a file was
                // written.
                downFinishListener.getDownPath("");
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }
        };
        task.execute();


    }

    public interface DownFinishListener {
        void getDownPath(String s);
    }

    public static boolean base64ToFile(String base64, String path) {
        byte[] buffer;
        // Decodes only the text after the first comma, as in a data URL:
        // "data:image/jpeg;base64,AAAA" yields "AAAA"; input without a comma throws
        // ArrayIndexOutOfBoundsException.
        buffer = Base64.decode(base64.split(",")[1], Base64.DEFAULT);
        for (int i = 0; i < buffer.length; ++i) {
            if (buffer[i] < 0) {
                buffer[i] += 256;
            }
        }
        OutputStream out = null;
        try {
            // Overwrites any existing file at path; open or write errors are logged and give
            // false.
            out = new FileOutputStream(path);
            out.write(buffer);
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Open, read and write errors reach the caller,
     * while errors from closing either stream are ignored.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            inStream = new FileInputStream(src);
            outStream = new FileOutputStream(dst);
            byte[] buffer = new byte[1024];
            int pos;
            while ((pos = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, pos);
            }
        } finally {
            try {
                if (inStream != null) inStream.close();
            } catch (IOException e) {
            }
            try {
                if (outStream != null) outStream.close();
            } catch (IOException e) {
            }
        }
    }
}
