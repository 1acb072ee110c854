/*
 * Static helpers for a feed's images and layout. The size helpers read the width of an Activity's
 * default display, convert dp through dpToPx, and divide that width into columns, item widths or
 * ratio-based widths. loadImage fetches a URL through Glide, re-encodes and rescales the bitmap in
 * Glide's callback, and hands it to imageHandler, which sets it on the view. The video thumbnail,
 * HTML unescaping, file naming and the JPEG savers each work on their own; the savers lower the
 * quality in steps until the encoding fits a size limit. bitmapCache is shared static state that
 * only clearBitmapCache empties, and it is called when a thumbnail fails.
 */
package com.pelrerio.mobile.android.sns.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.support.v4.util.Pair;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class ImageUtils {
    
    /**
     * A no-argument Handler binds to the Looper of the thread that first loads this class, so that
     * thread must have one. loadImage posts here so setImageBitmap runs on that thread.
     */
    private static Handler imageHandler = new Handler(){
        
        // Only code 0 is handled, and its obj must be the Pair of view and bitmap that loadImage
        // builds. Messages with any other code are dropped without effect.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // The cast is unchecked, so a code-0 message carrying anything but such a Pair
                // fails here with ClassCastException on the handler's thread.
                Pair<ImageView,Bitmap> pair = (Pair<ImageView, Bitmap>) msg.obj;
                pair.first.setImageBitmap(pair.second);
                break;
            }
        }
    };
    
    /**
     * Case-sensitive: ".GIF" matches, but ".JPG", ".JPEG" and ".PNG" do not.
     */
    public static boolean isImageFile(String name){
        // A null name throws NullPointerException. Only the ending counts, so "a.png" matches
        // while "a.png.bak" and "a.webp" do not.
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || 
                name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".GIF");
    }
    
    /**
     * Eight random decimal digits parsed as an int, so 0 to 99,999,999; leading zeros are lost,
     * e.g. "00412345" gives 412345. Values can repeat.
     */
    public static int generateRandomId(){
        StringBuilder builder = new StringBuilder();
        // A fresh Random is made on each call. Nothing records earlier ids, so uniqueness is up to
        // the caller.
        Random random = new Random();
        for (int i=0;i<8;i++){
            builder.append(random.nextInt(10));
        }
        // Eight digits never exceed 99,999,999, well under the int maximum of 2,147,483,647, so
        // parseInt cannot overflow.
        return Integer.parseInt(builder.toString());
    }

    /**
     * Returns a thumbWidth-square thumbnail from the sync frame nearest 1 microsecond, or null if
     * none is found. Any failure also empties bitmapCache.
     */
    public static Bitmap createVideoThumbnail(String filePath,int thumbWidth) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // If the path cannot be opened, setDataSource throws and the catch leaves bitmap null.
            retriever.setDataSource(filePath);
            Bitmap frame = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame != null){
                // extractThumbnail scales the frame to cover the square and crops the centre. A
                // 1920x1080 frame with thumbWidth 200 is scaled to about 356x200 and trimmed to
                // 200x200.
                bitmap = ThumbnailUtils.extractThumbnail(frame, thumbWidth, thumbWidth,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                frame.recycle();
            }
        } catch(Exception e) {
            e.printStackTrace();
            // Only the failure path touches bitmapCache; a successful thumbnail is not stored in
            // it.
            clearBitmapCache();
        } finally {
            try {
                // Release runs in finally so the retriever is freed on both success and failure.
                retriever.release();
            } catch (RuntimeException | IOException ex) {
                ex.printStackTrace();
                // Ignore failures while cleaning up.
              }
        }
        return bitmap;
     }
    
    /**
     * Capacity is 8 MiB in bytes, because sizeOf reports bytes: a 1080x1920 ARGB_8888 bitmap is
     * 4320*1920 = 8,294,400 bytes, nearly the whole cache.
     */
    private static LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(8 * 1024 * 1024){
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // LruCache counts sizeOf against maxSize, so each entry weighs its pixel bytes instead
            // of counting as one.
            return sizeOfBitmap(key, value);
        }
        
        protected int sizeOfBitmap(String key, Bitmap value) {
            // getRowBytes can include row padding, so this may be slightly above width*4*height
            // for ARGB_8888.
            return value.getRowBytes() * value.getHeight();
        };
    };
    
    public static void clearBitmapCache(){
        // evictAll drops every entry, after which the cache's size is 0.
        bitmapCache.evictAll();
    }
    
    /**
     * 根据屏幕密度将dp值转换为像素
     * @param context 上下文
     * @param dpValue dp
     * @return px
     */
    public static int dpToPx(Context context, float dpValue) {
        // density is pixels per dp: 1.0 at 160 dpi, 3.0 at 480 dpi.
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 50dp at density 2.75 is 137.5 + 0.5,
        // giving 138.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 按50dp列宽计算屏幕可容纳的列数
     * @param context 上下文
     * @return 列数
     */
    public static int getColumnCount(Context context) {
        // context must be an Activity because of the cast. Example: 1080px at density 3 makes 50dp
        // 150px, so 1080 / 150 = 7 columns.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // dpToPx rounds, so at density 2.75 a column is 138px and a 1080px screen gives 7 columns.
        int columnWidth = dpToPx(context, 50f);
        return screenWidth / columnWidth;
    }

    /**
     * 根据列数和留白获得子view的宽度
     * @param context 上下文
     * @param columnCount 列数
     * @param emptySpaceInDp 留白大小
     * @return 子view的宽度
     */
    public static int getItemWidth(Context context,int columnCount,int emptySpaceInDp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // emptySpaceInDp is the total gap for the whole row. For example, 1080px with 20dp at
        // density 3 gives 60px, and 4 columns give (1080-60)/4 = 255px each.
        int emptySpaceInPx = dpToPx(context, emptySpaceInDp);
        // Integer division drops the remainder; columnCount of 0 throws ArithmeticException.
        return (screenWidth - emptySpaceInPx)/columnCount;
    }

    /**
     * 根据高宽比和留白获得子view的实际宽度
     * @param context 上下文
     * @param ratio 高宽比
     * @param emptySpaceInDp 留白大小
     * @return 子view的实际宽度
     */
    public static int getScaledWidth(Context context,int emptySpaceInDp,String ratio) {
        // ratio must be "a:b" with integer parts; the result is available width * b / a. Example:
        // 1080px, no space, "16:9" gives 1080*9/16 = 607. An "a" of 0 throws ArithmeticException.
        String[] ratioData = ratio.split(":");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int emptySpaceInPx = dpToPx(context, emptySpaceInDp);
        // A ratio without ":" throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
        // NumberFormatException. Multiplying before dividing keeps precision that integer division
        // would otherwise lose.
        int realWidth = (screenWidth - emptySpaceInPx) * Integer.valueOf(ratioData[1])/Integer.valueOf(ratioData[0]);
        return realWidth;
    }

    public static void loadImage(Context context, String imgUrl, final ImageView imageView){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int screenWidth = displayMetrics.widthPixels;
        // Target width is the screen minus 10dp on each side.
        final int emptySpaceInPx = dpToPx(context, 10f) * 2;
        final int realWidth = screenWidth - emptySpaceInPx;
        // Fetches the image through Glide. It is re-encoded as JPEG under 200 KB, scaled to the
        // target width keeping its aspect, and handed to imageHandler.
        Glide.with(context).load(imgUrl).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                // asBitmap makes Glide deliver a Bitmap, so the raw SimpleTarget's Object can be
                // cast. Glide calls this on the main thread.
                onBitmapReady((Bitmap) resource, glideAnimation);
            }
            
            public void onBitmapReady(Bitmap bitmap,
                    com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // options holds the quality of the bytes now in baos.
                int options = 100;
                bitmap.compress(CompressFormat.JPEG, 100, baos);
                // Quality drops by 5 from 100, at most 20 passes, and stops at 0 even if the image
                // is still 200 KB or more.
                while ((baos.toByteArray().length / 1024) >= 200 && options > 0) {
                    // reset empties the stream, so each pass measures only its own encoding.
                    baos.reset();
                    options -= 5;
                    bitmap.compress(CompressFormat.JPEG, options, baos);
                }
                byte[] bytes = baos.toByteArray();
                // Decoding the JPEG keeps the pixel dimensions. The bitmap loses any transparency
                // and picks up JPEG artifacts.
                Bitmap compressedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // Keeps the aspect ratio: with a 1020px target, an 800x600 image becomes
                // 1020*600/800 = 765px high.
                int height = realWidth * compressedBitmap.getHeight() / compressedBitmap.getWidth();
                int width = screenWidth - emptySpaceInPx;
                try {
                    // Passing true smooths the image while scaling. A height that rounds to 0, as
                    // for a very wide image, makes createScaledBitmap throw, and the catch leaves
                    // the view unchanged.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(compressedBitmap, width, height, true);
                    Pair<ImageView, Bitmap> pair = new Pair<ImageView, Bitmap>(imageView, scaledBitmap);
                    Message message = imageHandler.obtainMessage();
                    message.what = 0;
                    message.obj = pair;
                    // sendToTarget queues the message on imageHandler, whose handleMessage sets
                    // the bitmap.
                    message.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    public static String unescapeHtml(String src){
        // "&amp;" is replaced first, so "&amp;lt;" ends as "<", not "&lt;". Here "<br>" becomes a
        // newline; unescapeHtmlInline drops it instead.
        return android.text.TextUtils.isEmpty(src)?"": src.replace("&amp;", "&")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&nbsp;", " ")
                .replace("&#39;", "'")
                .replace("&quot;", "\"")
                .replace("<br>", "\n");
    }
    
    public static String unescapeHtmlInline(String src){
        // Null and empty input both return "".
        return android.text.TextUtils.isEmpty(src)?"": src.replace("&amp;", "&")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&nbsp;", " ")
                .replace("&#39;", "'")
                .replace("&quot;", "\"")
                .replace("<br>", "");
    }
    
    public static File createImageFile(Context context,String user) {
        // Names carry seconds only, so two calls in the same second for the same user produce the
        // same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.CHINA).format(new Date());
        String fileName = null;
        // An empty result means the folder is missing and could not be made, which sends the file
        // to the internal branch.
        String picturesDir = ImageUtils.getAppPicturesDir("LPPZ");
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !android.text.TextUtils.isEmpty(picturesDir)){
            fileName = picturesDir + File.separator + timeStamp + "_"+ user + ".jpg";
        }else{
            // Without mounted external storage or its pictures folder, the file goes to internal
            // storage and the name has no user part.
            fileName = context.getFilesDir().getPath() + File.separator + timeStamp + ".jpg";
        }
        // Both branches set fileName, so this always returns a File. Nothing is created on disk
        // until someone writes to it.
        return android.text.TextUtils.isEmpty(fileName)?null:new File(fileName);
    }
    
    /**
     * Returns an empty string when the directory neither exists nor can be created.
     */
    public static String getAppPicturesDir(String dirPath) {
        String filePath = "";
        File appImageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dirPath);
        // exists is checked first, so mkdirs runs only when needed. mkdirs also creates missing
        // parents and returns false if it could not.
        if (appImageFile.exists() || appImageFile.mkdirs()) {
            filePath = appImageFile.getAbsolutePath();
        }
        return filePath;
    }
    
    /**
     * Finds the first quality, in steps of 5, that gets the JPEG under 300 KB, then encodes again
     * at that quality into the file. Returns the path even if the write failed; returns "" only
     * for a null bitmap.
     */
    public static String saveBitmapToFile(File file,Bitmap bitmap){
        String path = "";
        if (bitmap == null){
            return path;
        }
        try {
            int quality = 100; 
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(CompressFormat.JPEG, 100, baos);
            // Integer KB division puts the limit at 307,200 bytes. For example, quality 100 gives
            // 480 KB, 95 gives 330 KB and 90 gives 250 KB, so quality 90 is written.
            while((baos.toByteArray().length / 1024) >= 300 && quality > 0) {  
                baos.reset(); 
                quality -= 5;
                bitmap.compress(CompressFormat.JPEG, quality, baos);
            }
            // This creates or truncates the file. Its parent folder must already exist, or
            // FileOutputStream throws FileNotFoundException, which the IOException catch handles.
            FileOutputStream fos = new FileOutputStream(file);
            // The bitmap is encoded a second time at the found quality instead of writing the
            // bytes already in baos.
            bitmap.compress(CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
            
        } catch (IOException e) {
            e.printStackTrace();
        }
        path = file.getAbsolutePath();
        return path;
    }
    
    /**
     * Same as saveBitmapToFile but with a 150 KB limit, and also returns "" for a recycled bitmap.
     */
    public static String saveCompressedBitmap(File file,Bitmap bitmap){
        String path = "";
        if (bitmap == null || bitmap.isRecycled()){
            return path;
        }
        int quality = 100; 
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.JPEG, 100, baos);
        // With integer KB division the limit is 153,600 bytes.
        while((baos.toByteArray().length / 1024) >= 150 && quality > 0) { 
            baos.reset(); 
            quality -= 5;
            bitmap.compress(CompressFormat.JPEG, quality, baos);
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        path = file.getAbsolutePath();
        return path;
    }
    
    public static float measureTextWidth(String message,float textSize){
        float width = 0.0f;
        if (!android.text.TextUtils.isEmpty(message)){
            // This is a new TextPaint with the default typeface and no flags. textSize is in
            // pixels, so a dp or sp size must be converted first.
            TextPaint paint = new TextPaint();
            paint.setTextSize(textSize);
            width = paint.measureText(message);
        }
        return width;
    }
    
    /**
     * Returns false for an empty path, a directory or a missing file.
     */
    public static boolean deleteFile(String path){
        boolean result = false;
        if (android.text.TextUtils.isEmpty(path)){
            return result;
        }
        File file = new File(path);
        if (file.isFile() && file.exists()){
            // delete returns false if the file could not be removed, for example without
            // permission.
            result = file.delete();
        }
        return result;
    }
    
    public static boolean isActivityRunning(Context context,Class<?> cls){
        boolean isRunning = false; 
        Intent intent = new Intent(context, cls);
        // resolveActivity gives null when no activity matches cls. The method then returns false
        // without asking ActivityManager.
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        if (cmpName != null){
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the first 10 tasks are checked, and only by base activity. On newer Android,
            // getRunningTasks returns just the caller's own tasks.
            List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
                // ComponentName equality compares both package and class name.
                if (taskInfo.baseActivity.equals(cmpName)){
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }
}
