/*
 * Saves a bitmap as a JPEG file in one fixed folder on external storage. The folder is created on
 * demand, and a file whose write fails is deleted.
 */
package com.pelrerio.mobile.android.outsale.view.photo;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stores picked and taken pictures as JPEG files in one folder on the external storage.
 */
public class FileUtils {
    /**
     * Built once, when the class loads, from the external storage root.
     */
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ/";

    /** Writes the bitmap to SDPATH under the given name; failures leave no file. */
    public static void saveBitmap(Bitmap bm, String picName) {
        // A null bitmap writes nothing and creates no folder.
        if (bm == null) {
            return;
        }
        File dir = new File(SDPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File f = new File(SDPATH, picName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            // JPEG at quality 90 out of 100.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Deletes the partly written file so a failure leaves no truncated JPEG behind.
            f.delete();
        } finally {
            // The stream is closed on every path. A failure to close is ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
