/*
 * Fills photo-grid ImageViews with small bitmaps. displayBitmap first answers from an in-memory
 * LRU cache; on a miss it blanks the view and has a two-thread pool decode either the thumbnail
 * file, when it exists on disk, or the picture itself at reduced size. The pool then caches the
 * result and posts the callback to the main thread. The pool is static and shared by all
 * instances, while each instance has its own cache and main-thread Handler. This class only ever
 * blanks the view; setting the loaded bitmap on it is left to the callback.
 */
package com.pelrerio.mobile.android.mall.selfdefineview.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the small bitmaps of a photo grid off the main thread and keeps them in memory. A
 * picture's thumbnail file is used where it exists, else the picture is decoded scaled down.
 * The callback gets the view, the bitmap and the picture's path, on the main thread.
 */
public class BitmapCache {

    /** Told when a bitmap for displayBitmap is ready; args[0] is the picture's path. */
    public interface ImageCallback {
        void onImageLoaded(ImageView image, Bitmap bitmap, Object... args);
    }

    /**
     * Target for the longest side in pixels; decode doubles the sample size until both sides fit.
     */
    private static final int MAX_SIDE = 256;
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The limit is counted in bytes, because sizeOf returns getByteCount, and is one sixteenth of
     * the heap the VM may grow to: a 256 MB maximum gives 16 MB of bitmaps.
     */
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public void displayBitmap(final ImageView image, final String thumbPath, final String sourcePath,
                              final ImageCallback callback) {
        // With neither path there is nothing to load, and the callback is never called.
        if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
            return;
        }
        // The source path is the key whenever it is given, so a picture is cached once, whether
        // its bitmap came from the thumbnail or from the full file.
        final String key = TextUtils.isEmpty(sourcePath) ? thumbPath : sourcePath;
        Bitmap cached = cache.get(key);
        // A cache hit calls back at once, on the caller's thread.
        if (cached != null) {
            callback.onImageLoaded(image, cached, sourcePath);
            return;
        }
        // Blanks the view so it does not go on showing an earlier picture while this one loads.
        image.setImageBitmap(null);
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                // The thumbnail is used only if that file still exists; otherwise the full picture
                // is decoded.
                String path = !TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists() ? thumbPath : sourcePath;
                final Bitmap bitmap = decode(path);
                // For a missing or undecodable file nothing is cached and no callback comes, so
                // the view stays blank.
                if (bitmap == null) {
                    return;
                }
                // LruCache synchronizes its operations, so putting from a pool thread is allowed.
                cache.put(key, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(image, bitmap, sourcePath);
                    }
                });
            }
        });
    }

    /** Decodes the file scaled down by a power of two until no side exceeds MAX_SIDE. */
    private static Bitmap decode(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // For 4000x3000 the sample goes 1, 2, 4, 8, 16; at 16 the sides are 250 and 187, both
        // within 256, so the loop stops. An unreadable file leaves outWidth and outHeight at -1,
        // so the sample stays 1 and the second decode returns null.
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
