/*
 * Static helpers for the app's screens; the only state is a main-thread Handler used for toasts.
 * Toast calls from any thread are posted to the main looper. The date helpers format with
 * Locale.CHINA in the device's time zone and take seconds or milliseconds depending on the method.
 * The flag helpers accept the several shapes in which a value can arrive. The bitmap helpers
 * create new bitmaps and leave their inputs alone unless a method says it recycles. Parsing
 * helpers throw on text that is not a number, except formatCount(String), which falls back to the
 * text.
 */
package com.pelrerio.mobile.android.mall.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.download.DownloadUtils;
import com.pelrerio.mobile.protocol.common.VersionResp;
import com.pelrerio.mobile.protocol.sns.SnsGroupAuthTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsGroupMemberRoleTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsGroupMemberStatusEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: toasts, screen sizes, number and date formatting, the
 * group texts, bitmaps and the app update.
 */
public class AppUtils {

    /**
     * Toasts must be created on a Looper thread, so every toast is posted to this handler.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** dp conversions, as AppUtils.DisplayUtil. */
    public static class DisplayUtil {
        public static int dpToPx(Context context, float dp) {
            // Delegates to the outsale DisplayUtil, which defines the rounding.
            return com.pelrerio.mobile.android.outsale.util.DisplayUtil.dpToPx(context, dp);
        }
    }

    // ---- toasts ----

    /** Shows a short toast with the application context; safe from any thread. */
    public static void showAppToast(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Posting, even from the main thread, shows the toast on a later pass of the loop, not at
        // once.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(String msg) {
        showAppToast(msg);
    }

    /**
     * The given context is ignored; the application context is used, as in every overload.
     */
    public static void showToast(Context context, String msg) {
        showAppToast(msg);
    }

    public static void showMessage(String msg) {
        showAppToast(msg);
    }

    // ---- screen ----

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimen, not the app's; the result is 0 when it does not
        // exist.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Sets the left and right margins (dp) of every tab of the tab layout's strip, so the tabs
     * sit closer together or further apart.
     */
    public static void adjustTabStripSpacing(final TabLayout tabLayout, final int leftDp, final int rightDp,
                                             final Context context) {
        // Posted so that it runs after the TabLayout has added its tab views; before that the
        // strip has no children.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (tabLayout.getChildCount() == 0) {
                    return;
                }
                // Child 0 of the TabLayout is the strip that holds the tab views.
                ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
                int left = DisplayUtil.dpToPx(context, leftDp);
                int right = DisplayUtil.dpToPx(context, rightDp);
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View tab = strip.getChildAt(i);
                    // The cast holds only while the strip lays its tabs out in a LinearLayout;
                    // setLayoutParams then requests a new layout.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
                    params.leftMargin = left;
                    params.rightMargin = right;
                    tab.setLayoutParams(params);
                    tab.invalidate();
                }
            }
        });
    }

    // ---- numbers and flags ----

    /** Counts of ten thousand and more are shown in 万 with one decimal: 12345 gives "1.2万". */
    public static String formatCount(long count) {
        // Below 10000 the number is shown as it is, so 9999 gives "9999".
        if (count < 10000) {
            return String.valueOf(count);
        }
        // 12345 becomes 1.2345, shown as "1.2万", and 15000 gives "1.5万"; Locale.CHINA keeps the
        // decimal point a dot.
        return String.format(Locale.CHINA, "%.1f万", count / 10000.0);
    }

    public static String formatCount(String count) {
        try {
            // null makes trim throw and gives "0"; " 12345 " gives "1.2万"; text that is not a
            // whole number, such as "1.5万", comes back unchanged.
            return formatCount(Long.parseLong(count.trim()));
        } catch (Exception e) {
            return TextUtils.isEmpty(count) ? "0" : count;
        }
    }

    /** True for 1, "1", "true" and Boolean.TRUE; the server sends flags in all these forms. */
    public static boolean isValueOne(Object value) {
        // Any Number counts when its intValue is 1. Other values are compared as trimmed text, so
        // " TRUE " is true, and null, "0" or "yes" are false.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        return value != null && ("1".equals(value.toString().trim()) || "true".equalsIgnoreCase(value.toString().trim()));
    }

    /** isValueOne under the name some callers use (a missing value is false there too). */
    public static boolean isValueOneStrict(Object value) {
        return isValueOne(value);
    }

    public static Boolean toBoxedBoolean(Object value) {
        // The result is autoboxed, so it is never null.
        return isValueOne(value);
    }

    public static Boolean toBoxedBooleanAlt(Object value) {
        return isValueOne(value);
    }

    // ---- group texts ----

    public static String getJoinAuthText(int authType) {
        // Compares against enum ordinals, so reordering the constants of SnsGroupAuthTypeEnum
        // changes which text each number gets; any other number, out-of-range ones included, gets
        // the last text.
        if (authType == SnsGroupAuthTypeEnum.PUBLIC.ordinal()) {
            return "允许任何人加入";
        } else if (authType == SnsGroupAuthTypeEnum.APPROVE_ONLY.ordinal()) {
            return "需审核后加入";
        }
        return "不允许任何人加入";
    }

    /** "" for a common member. */
    public static String getMemberRoleText(int role) {
        // Compares ordinals, as in getJoinAuthText.
        if (role == SnsGroupMemberRoleTypeEnum.CREATOR.ordinal()) {
            return "圈主";
        } else if (role == SnsGroupMemberRoleTypeEnum.ADMIN.ordinal()) {
            return "管理员";
        }
        return "";
    }

    public static String getMemberStatusText(int status) {
        // Any other status gives "".
        if (status == SnsGroupMemberStatusEnum.INVITED.ordinal()) {
            return "已邀请";
        } else if (status == SnsGroupMemberStatusEnum.BLOCKED.ordinal()) {
            return "已屏蔽";
        } else if (status == SnsGroupMemberStatusEnum.APPLIED.ordinal()) {
            return "申请加入";
        }
        return "";
    }

    // ---- dates ----

    private static String format(String pattern, long millis) {
        // A new SimpleDateFormat is built on each call because the class is not thread-safe; the
        // device's default time zone applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    private static long seconds(String seconds) {
        // Turns seconds given as text into milliseconds: " 90 " gives 90000. null throws
        // NullPointerException, and text that is not a number throws NumberFormatException.
        return Long.parseLong(seconds.trim()) * 1000L;
    }

    /** Seconds since the epoch as "yyyy.MM.dd". */
    public static String formatDate(String seconds) {
        return format("yyyy.MM.dd", seconds(seconds));
    }

    /** Seconds since the epoch as "MM.dd". */
    public static String formatMonthDay(String seconds) {
        return format("MM.dd", seconds(seconds));
    }

    /** Seconds since the epoch as "MM-dd HH:mm". */
    public static String formatShortDateTime(String seconds) {
        return format("MM-dd HH:mm", seconds(seconds));
    }

    /** Seconds since the epoch as "yyyy-MM-dd". */
    public static String formatSecondsTimestamp(String seconds) {
        return format("yyyy-MM-dd", seconds(seconds));
    }

    /** Seconds since the epoch as "MM月dd日HH:mm". */
    public static String formatChineseDateTime(String seconds) {
        return format("MM月dd日HH:mm", seconds(seconds));
    }

    /** Milliseconds as "yyyy.MM.dd". */
    public static String formatTimestamp(long millis) {
        return format("yyyy.MM.dd", millis);
    }

    /** Milliseconds, given as text, as "yyyy-MM-dd HH:mm". */
    public static String formatMillisTimestamp(String millis) {
        // Takes milliseconds, unlike the seconds-based text methods above, so "90000" means 90
        // seconds after the epoch.
        return format("yyyy-MM-dd HH:mm", Long.parseLong(millis.trim()));
    }

    /** Milliseconds as a start label: "今天 HH:mm", "明天 HH:mm" or "MM月dd日 HH:mm". */
    public static String formatDayLabel(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        String time = format("HH:mm", millis);
        // Days are compared only within the current year; a date in another year, past or future,
        // always gets the month-and-day form.
        if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            // diff 0 means today and 1 tomorrow; yesterday (-1) and later days fall through to the
            // full form.
            int diff = day.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
            if (diff == 0) {
                return "今天 " + time;
            } else if (diff == 1) {
                return "明天 " + time;
            }
        }
        return format("MM月dd日 ", millis) + time;
    }

    /** Milliseconds left as "d天 HH:mm:ss", or "HH:mm:ss" under one day. */
    public static String formatRemainingTime(long millis) {
        // Negative input is clamped to zero and gives "00:00:00"; 90061000 ms is 90061 s, that is
        // 1 day and 3661 s, giving "1天 01:01:01".
        long secs = Math.max(0, millis / 1000);
        long days = secs / 86400;
        String hms = String.format(Locale.CHINA, "%02d:%02d:%02d", (secs % 86400) / 3600, (secs % 3600) / 60, secs % 60);
        return days > 0 ? days + "天 " + hms : hms;
    }

    private static int field(long millis, int field) {
        // Uses the default time zone, so the same millis can give different hours on devices in
        // other zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(field);
    }

    /** Hour of the day (0-23) of a time in milliseconds. */
    public static int getHourOfDay(long millis) {
        return field(millis, Calendar.HOUR_OF_DAY);
    }

    public static int getMinuteOfHour(long millis) {
        return field(millis, Calendar.MINUTE);
    }

    public static int getHour(long millis) {
        return getHourOfDay(millis);
    }

    public static int getMinute(long millis) {
        return getMinuteOfHour(millis);
    }

    /** Now as "yyyy-MM-dd hh:mm:ss" (12-hour clock). */
    public static String getNowTimeTwelveHour() {
        // hh runs from 01 to 12, and there is no AM/PM marker, so 1 a.m. and 1 p.m. print alike.
        return format("yyyy-MM-dd hh:mm:ss", System.currentTimeMillis());
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentDateTime() {
        return format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
    }

    // ---- device ----

    /** True when a su binary is on one of the usual paths. */
    public static boolean isDeviceRooted() {
        // Only checks that a file exists at these paths; it does not run anything.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/xbin/su", "/data/local/bin/su", "/data/local/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** True when the system routes HTTP through a proxy. */
    public static boolean isProxyEnabled(Context context) {
        // Reads the JVM system properties and not the context; a port of "-1" counts as no proxy.
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port) && !"-1".equals(port);
    }

    // ---- app update ----

    /** Opens the installer for a downloaded apk. */
    public static void installApk(File apkFile, Context context) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a context that is not an Activity start the installer.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", apkFile);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(install);
    }

    /**
     * Runs when the update dialog is closed: a forced update is downloaded (or installed, when
     * it is already there) all the same; an optional one is left.
     */
    public static void startAppUpdate(VersionResp version, Activity activity) {
        // Only a forced update, with getNeedForceUpdate() equal to 1, goes on; null or optional
        // versions return with nothing done.
        if (version == null || version.getNeedForceUpdate() != 1) {
            return;
        }
        // Always the same file name, in the app's own external Downloads folder.
        File apkFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "lppzApp.apk");
        DownloadUtils.downloadOrInstall(activity, version.getUpdateUrl(), version.getTitle(), "lppzApp",
                version.getNextVersionCode(), apkFile);
    }

    // ---- files and bitmaps ----

    /** A unique name for the index-th uploaded image. */
    public static String buildImageFileName(int index) {
        // Index 3 gives "img_" + the current millis + "_3.jpg".
        return "img_" + System.currentTimeMillis() + "_" + index + ".jpg";
    }

    public static Bitmap decodeRawResource(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha, which
        // halves the memory of opaque images.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, options);
    }

    /** Recycles the bitmap an ImageView shows and clears the view. */
    public static void recycleImageViewBitmap(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        // The view lets go of the drawable before its bitmap is recycled, so it never draws a
        // recycled bitmap; the bitmap must not be shown anywhere else.
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /** Scales a bitmap down so neither side is over 1280 px; smaller ones come back as they are. */
    public static Bitmap limitBitmapSize(Bitmap bitmap) {
        final int max = 1280;
        if (bitmap == null || (bitmap.getWidth() <= max && bitmap.getHeight() <= max)) {
            return bitmap;
        }
        // The smaller ratio keeps the aspect: 2560x1440 gives min(0.5, 0.89) = 0.5 and so
        // 1280x720. The result is a new bitmap, and the input is not recycled.
        float scale = Math.min((float) max / bitmap.getWidth(), (float) max / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /** Writes a bitmap to a file; recycles it afterwards when asked. */
    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean recycle) {
        FileOutputStream out = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            // Quality 100; the result is compress's own success flag. A file that cannot be opened
            // throws FileNotFoundException, an IOException, which gives false.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // Recycling is done in finally, so the bitmap is recycled even when writing failed.
            if (recycle && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * A white bitmap as tall as the QR code and width minus the code's width wide, holding the
     * text wrapped to fit, to be set beside the code.
     */
    public static Bitmap createTextBitmap(Bitmap qrCode, int width, String text) {
        // A 300x300 code with width 800 gives a 500x300 bitmap, text size max(12, 37) = 37,
        // padding 37 and a wrap width of 426. A width not larger than the code still gives a
        // bitmap 1 px wide.
        int w = Math.max(1, width - qrCode.getWidth());
        int h = qrCode.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(Math.max(12, h / 8));
        int padding = h / 8;
        StaticLayout layout = new StaticLayout(text == null ? "" : text, paint, Math.max(1, w - 2 * padding),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
        // Centers the text block vertically; text taller than the bitmap starts at the top and is
        // cut off at the bottom.
        canvas.translate(padding, Math.max(0, (h - layout.getHeight()) / 2));
        layout.draw(canvas);
        return bitmap;
    }

    /** The two bitmaps side by side, left then right. */
    public static Bitmap concatBitmapsHorizontal(Bitmap left, Bitmap right) {
        // The shorter bitmap is aligned to the top, and the space under it stays white.
        Bitmap bitmap = Bitmap.createBitmap(left.getWidth() + right.getWidth(),
                Math.max(left.getHeight(), right.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(left, 0, 0, null);
        canvas.drawBitmap(right, left.getWidth(), 0, null);
        return bitmap;
    }

    /** The two bitmaps one above the other, the lower one scaled to the upper one's width. */
    public static Bitmap composeLongBitmap(Bitmap top, Bitmap bottom, Context context) {
        int width = top.getWidth();
        // The height is scaled by the same factor as the width: a 1500x1000 bottom under a
        // 750-wide top gives 1000 * 750 / 1500 = 500. Math.max keeps the width divisor and the
        // height at least 1.
        int bottomHeight = bottom.getHeight() * width / Math.max(1, bottom.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(bottom, width, Math.max(1, bottomHeight), true);
        Bitmap bitmap = Bitmap.createBitmap(width, top.getHeight() + scaled.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(scaled, 0, top.getHeight(), null);
        return bitmap;
    }
}
