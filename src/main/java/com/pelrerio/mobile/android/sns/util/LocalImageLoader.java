/*
 * displayImage asks loadBitmap for a path's bitmap. A cached bitmap comes back at once and is
 * shown if the view's tag still matches; otherwise a placeholder is set and a decode task is
 * queued. The task reads the image bounds, raises inSampleSize so the longer side fits maxWidth or
 * maxHeight, decodes, caches the result and posts the callback through mainHandler. The callback
 * shows the bitmap only if the view still carries that path. memoryCache is read on the calling
 * thread and written on the workers; LruCache synchronizes its own methods.
 */
package com.pelrerio.mobile.android.sns.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.pelrerio.mobile.android.outsale.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes local image files on two worker threads and caches the bitmaps by path. Must be
 * constructed on a thread with a Looper, since mainHandler posts callbacks there.
 */
public class LocalImageLoader {
    
    /**
     * The cache is keyed by path alone, so a later call with a different sampleSize gets the
     * bitmap that was decoded first.
     */
    private LruCache<String,Bitmap> memoryCache;

    /**
     * The pool has two threads; further tasks wait in its queue in submission order.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    
    private Handler mainHandler = new Handler();
    /**
     * maxWidth limits images that are wider than tall; maxHeight limits all others, squares
     * included.
     */
    private int maxWidth;
    private int maxHeight;
    
    public LocalImageLoader(int maxWidth,int maxHeight){
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        // Cache budget is one eighth of the maximum heap, in bytes: a 256 MiB heap allows 32 MiB
        // of bitmaps.
        int maxSize = (int) Runtime.getRuntime().maxMemory() / 8;
        memoryCache = new LruCache<String, Bitmap>(maxSize){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return sizeOfBitmap(key, value);
            }
            
            protected int sizeOfBitmap(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }
    
    public interface LoadCallback{
        void onLoaded(Bitmap bitmap);
    }
    
    /**
     * A cached bitmap is returned at once. Otherwise this returns null and decodes in the
     * background; the callback runs later on mainHandler. The callback is never run if the bounds
     * read as zero or decoding throws.
     */
    private Bitmap loadBitmap(final int sampleSize, final String path,final LoadCallback callback){
        Bitmap bitmap = null;
        // A hit also marks the entry as most recently used.
        if (memoryCache.get(path) != null){
            bitmap = memoryCache.get(path);
        }else{
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // This pass reads only outWidth and outHeight; no pixels are allocated.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        int originWidth = options.outWidth;
                        int originHeight = options.outHeight;
                        if (originWidth == 0 || originHeight == 0){
                            return;
                        }
                        // BitmapFactory rounds inSampleSize down to a power of 2, so sampleSize 1
                        // times a ratio of 3 decodes at half size.
                        options.inSampleSize = sampleSize;
                        if (originWidth > originHeight){
                            if (originWidth > maxWidth){
                                // The integer ratio multiplies the caller's sampleSize: 4000px
                                // wide with maxWidth 1000 gives a factor of 4. A ratio under 2,
                                // e.g. 1500/1000, leaves it unchanged.
                                options.inSampleSize *= originWidth / maxWidth;
                            }
                        }else{
                            if (originHeight > maxHeight){
                                options.inSampleSize *= originHeight / maxHeight;
                            }
                        }
                        
                        // The second pass decodes the pixels with the sample size now set.
                        options.inJustDecodeBounds = false;
                        final Bitmap bitmap2 = BitmapFactory.decodeFile(path, options);
                        // If decodeFile returns null, LruCache.put throws NullPointerException;
                        // the catch swallows it and the callback does not run.
                        memoryCache.put(path, bitmap2);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // This runs on mainHandler's thread, so the callback may touch
                                // views.
                                callback.onLoaded(bitmap2);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return bitmap;
    }
    
    /**
     * The view's tag must already be set to path. A late result is dropped when the view has been
     * re-tagged for another path.
     */
    public void displayImage(final int sampleSize,final String path,final ImageView imageView){
        Bitmap bitmap = null;
        bitmap = loadBitmap(sampleSize, path,new LoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                // The tag is checked again here because the view may have been rebound to another
                // path while the decode ran.
                if (imageView.getTag().equals(path)){
                    if (bitmap != null){
                        imageView.setImageBitmap(bitmap);
                    }else{
                        imageView.setImageResource(R.drawable.empty_photo);
                    }
                }
            }
        });
        // A cache hit is shown at once, but still only if the tag matches.
        if (bitmap != null){
            if (imageView.getTag().equals(path)){
                imageView.setImageBitmap(bitmap);
            }
        }else{
            // The placeholder stays until the background load calls back.
            imageView.setImageResource(R.drawable.default_image);
        }
        
    }
}
