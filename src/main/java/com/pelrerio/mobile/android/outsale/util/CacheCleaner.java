/*
 * Deletes the app's internal cache directory and, when external storage is mounted, the external
 * cache directory too; a null context falls back to the application.
 */
package com.pelrerio.mobile.android.outsale.util;

import android.content.Context;
import android.os.Environment;

import com.pelrerio.mobile.android.common.MyApplication;

import java.io.File;

public class CacheCleaner {

    public static void clearCache(Context context) {
        if (context == null)
            context = MyApplication.getApplication();

        File cacheDir = context.getCacheDir();
        deleteDirectory(cacheDir);

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalCacheDir = context.getExternalCacheDir();
            deleteDirectory(externalCacheDir);
        }
    }


    /**
     * Deletes depth first and returns false at the first entry that cannot be removed. If every
     * entry goes, the directory itself is deleted last, so the cache folders are removed as well.
     * A plain file skips the loop, and null gives false.
     */
    private static boolean deleteDirectory(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] list = dir.list();

            for (int i = 0; i < list.length; i++) {
                if (!deleteDirectory(new File(dir, list[i]))) {
                    return false;
                }
            }
        }

        return dir != null && dir.delete();
    }


}
