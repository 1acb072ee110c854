/*
 * Saves bitmaps for upload into a fixed folder on external storage and creates the folder when it
 * is missing. saveBitmap appends ".webp" and writes WebP. savePhoto uses the name as given and
 * writes JPEG, so a bitmap saved as "a.jpg" lands at PHOTO_DIR + "a.jpg". Both compress at quality
 * 90 and do nothing for a null bitmap.
 */
package com.pelrerio.mobile.android.mall.selfdefineview.photo;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes edited and picked pictures into one folder on the external storage before they are
 * uploaded. saveBitmap stores WebP files named name + ".webp", savePhoto JPEG files named name.
 */
public class PhotoSaver {

    /**
     * Fixed when the class loads; saveDirectory holds the same string, so both methods write to
     * one folder.
     */
    public static final String PHOTO_DIR = Environment.getExternalStorageDirectory() + "/Photo_LJ/";
    public static final String saveDirectory = PHOTO_DIR;

    public static void saveBitmap(Bitmap bitmap, String name) {
        save(bitmap, new File(PHOTO_DIR, name + ".webp"), Bitmap.CompressFormat.WEBP);
    }

    public static void savePhoto(Bitmap bitmap, String name) {
        save(bitmap, new File(saveDirectory, name), Bitmap.CompressFormat.JPEG);
    }

    /** Writes the bitmap at quality 90; a failed write leaves no file behind. */
    private static void save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return;
        }
        File dir = file.getParentFile();
        if (!dir.exists()) {
            // If mkdirs fails, opening the stream below throws, and the catch handles it.
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
