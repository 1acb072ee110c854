/*
 * Loads video thumbnails into ImageViews off the main thread and keeps the decoded bitmaps in an
 * in-memory LRU cache keyed by video path. A cache hit is shown at once. A miss shows a
 * placeholder, decodes on a fixed pool of five threads and posts the bitmap back through a
 * Handler. The Handler applies it only if the view's tag still holds the same path, so a reused
 * view does not show a stale thumbnail.
 */
package com.pelrerio.mobile.android.sns.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.util.ImageUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoThumbLoadUtil {
    public static VideoThumbLoadUtil instantce = null;
    private ExecutorService mImageThreadPool = null;
    private LruCache<String, Bitmap> mMemoryCache = null;

    private VideoThumbLoadUtil(Context context) {

        int memclass = 10;
        // The budget is 1024*1024*10/2 = 5,242,880 bytes, measured by sizeOf in bitmap bytes; a
        // 200x100 ARGB_8888 bitmap counts as 800*100 = 80,000.
        int cacheSize = 1024 * 1024 * memclass / 2;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public static VideoThumbLoadUtil getInstance(Context context) {
        if (instantce == null) {
            instantce = new VideoThumbLoadUtil(context);
        }
        return instantce;
    }

    private ExecutorService getThreadPool() {
        if (mImageThreadPool == null) {
            synchronized (ExecutorService.class) {
                if (mImageThreadPool == null) {
                    mImageThreadPool = Executors.newFixedThreadPool(5);
                }
            }
        }

        return mImageThreadPool;
    }

    /**
     * 添加Bitmap到内存缓存
     */
    private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Keeps the first bitmap stored for a key and skips null, which LruCache.put would reject.
        if (getBitmapFromMemCache(key) == null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }

    }

    /**
     * 从内存缓存中获取一个Bitmap
     */
    private Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    private void cleanCache() {
        mMemoryCache.evictAll();
    }

    public void loadimage(final String path, final ImageView mImageView, final int screenSize) {
        mImageView.setTag(path);
        final Bitmap bm = getBitmapFromMemCache(path);
        if (bm != null) {
            mImageView.setImageBitmap(bm);
        } else {
            mImageView.setImageResource(R.drawable.default_image);
            // The Handler is bound to the calling thread's Looper, so loadimage must run on a
            // thread that has one, normally the main thread.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // only set the bitmap if the view still shows this path
                    if (mImageView.getTag() != null) {
                        if (path.equals(mImageView.getTag())) {
                            mImageView.setImageBitmap((Bitmap) msg.obj);
                        }
                    }

                }

            };

            getThreadPool().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        Bitmap mbm = ImageUtils.createVideoThumbnail(
                                path, screenSize/4);
                        // The bitmap is sent to the view before it is cached. The size argument is
                        // a quarter of screenSize by integer division, so 1080 gives 270.
                        Message msg = handler.obtainMessage();
                        msg.obj = mbm;
                        handler.sendMessage(msg);
                        addBitmapToMemoryCache(path, mbm);
                    } catch (Exception e) {
                        // Any failure while decoding empties the whole cache and requests a
                        // garbage collection, and the view keeps its placeholder.
                        cleanCache();
                        System.gc();
                    }
                }
            });


        }

    }
}
