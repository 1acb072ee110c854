/*
 * Caches objects as JSON files, one per action name, in a cache folder under the app's private
 * files directory. Reads and writes are wrapped in Observables that touch the files only when
 * subscribed. Failures come out as a null value or false, not as an error. A failed read or write
 * deletes that action's file, so a corrupt entry is dropped rather than read again.
 */
package com.pelrerio.mobile.android.sns.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import rx.Observable;
import rx.Subscriber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CacheRepository<T>  {

    /**
     * One raw-typed instance serves every T; callers pass the target class to each call for Gson.
     */
    private static CacheRepository INSTANCE;
    private Context context;

    private CacheRepository(Context context) {
        this.context = context;
    }

    public static CacheRepository getInstance(Context context) {
        if(INSTANCE == null)
            INSTANCE = new CacheRepository(context.getApplicationContext());
        return INSTANCE;
    }

    /**
     * Emits the parsed object, or null when the file is missing, empty or unreadable; a parse
     * failure also deletes the file so the next read starts clean.
     */
    public Observable<T> getCacheData(final String actionName, final Class<T> cls) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                String json = getJsonFileByAction(actionName);
                if(!TextUtils.isEmpty(json)) {
                    T responseData = null;
                    try {
                        responseData = new Gson().fromJson(json, cls);
                        subscriber.onNext(responseData);
                    } catch (Exception e) {
                        subscriber.onNext(null);
                        deleteFile(actionName);
                    }

                } else
                    subscriber.onNext(null);
            }
        });

    }

    /**
     * Emits true after writing, and false for a null object or any failure. The old file is
     * removed first, so a failed write leaves no entry at all; a null object leaves the existing
     * file untouched.
     */
    public Observable<Boolean> setCacheData(final String actionName, final T object, final Class<T> clazz) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if(object != null) {
                    deleteFile(actionName);
                    try {
                        String json = new Gson().toJson(object, clazz);
                        saveFile(json, actionName);
                        subscriber.onNext(true);
                    } catch (Exception e) {
                        com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("saveFile " + e.toString());
                        subscriber.onNext(false);
                        deleteFile(actionName);
                    }
                } else
                    subscriber.onNext(false);
            }
        });
    }

    private String getJsonFileByAction(String actionName) {
        String filePathByAction = getJsonFilePathByAction(actionName);
        return readFile(filePathByAction, actionName);
    }

    private String getJsonFilePathByAction(String actionName) {
        // For action "blogList" the path is <filesDir>/cache/blogList; the action name becomes the
        // file name unchanged.
        return new File(context.getFilesDir(), "cache").getAbsolutePath() + File.separator + actionName;
    }

    /**
     * Returns the whole file decoded as UTF-8, or an empty string on any error. A missing file
     * also lands in the catch, where the delete finds nothing to remove.
     */
    private String readFile(String filePath, String actionName) {
        String result = "";
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            result = new String(buffer, "UTF-8");
        } catch (Exception e) {
            com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("readFile e = " + e.toString());
            deleteFile(actionName);
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    private void deleteFile(String actionName) {
        String filePathByAction = getJsonFilePathByAction(actionName);
        File file = new File(filePathByAction);
        if(file.exists())
            file.delete();
    }

    private void saveFile(String result, String actionName) throws Exception {
        // Creates the cache folder on the first write; opening the output stream would fail
        // without it.
        File cacheDir = new File(context.getFilesDir(), "cache");
        if(!cacheDir.exists())
            cacheDir.mkdirs();

        File file = new File(cacheDir.getAbsolutePath() + File.separator + actionName);
        FileOutputStream fileStream = new FileOutputStream(file);
        fileStream.write(result.getBytes());
        fileStream.flush();
        fileStream.close();
    }
}
