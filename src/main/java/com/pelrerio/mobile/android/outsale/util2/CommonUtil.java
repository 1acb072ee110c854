/*
 * Static helpers for the shop screens: they parse and compare "yyyy-MM-dd HH:mm:ss" strings in the
 * device's default time zone, route in-app link strings to activities, and check network and
 * location permission state. handleUrl picks one screen per link by substring and reads query
 * values by position, so the order of the parameters in a link matters more than their names. Each
 * time helper builds its own SimpleDateFormat, so no state is shared. getTime feeds
 * secondsBetween, and any string it cannot parse counts there as the epoch.
 */
package com.pelrerio.mobile.android.outsale.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.outsale.activity.FlashSaleActivity;
import com.pelrerio.mobile.android.outsale.activity.FunctionActivity;
import com.pelrerio.mobile.android.outsale.activity.GetBenefitActivity;
import com.pelrerio.mobile.android.outsale.activity.NearbyActivity;
import com.pelrerio.mobile.android.outsale.activity.OrderDetailActivity;
import com.pelrerio.mobile.android.outsale.activity.ProductDetailActivity;
import com.pelrerio.mobile.android.outsale.activity.SearchActivity;
import com.pelrerio.mobile.android.outsale.activity.StoreActivity;
import com.pelrerio.mobile.android.outsale.network.networkbean.UserSignInResp;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CommonUtil {

    /**
     * Formats the epoch milliseconds, re-parses them with Timestamp.valueOf and keeps the first
     * ten characters of the Timestamp's text, giving the local date; e.g. "0" gives "1970-01-01"
     * when the default zone is UTC. Null returns "", while "" or non-numeric text throws
     * NumberFormatException from Long.valueOf.
     */
    public static String toDateString(String time) {
        String dT = "";
        if (time == null) {
            return "";
        }
        long longTime = Long.valueOf(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Timestamp ts = Timestamp.valueOf(sf.format(longTime));
        dT = String.valueOf(ts).substring(0, 10);
        return dT;
    }

    // 根据链接跳转到对应页面
    public static void handleUrl(final Context context, String url, String flag) throws Exception {
        // Branches are tried in order and the first substring match wins, so a link containing
        // both "signin" and "toStore" takes the sign-in branch, and a link matching none does
        // nothing. A branch that reads values needs a "?" and every expected "key=value" pair, or
        // split(...)[1] throws ArrayIndexOutOfBoundsException to the caller.
        if (url == null) {
            return;
        }
        if (url.contains("signin")) {
            // When logged in, posts the sign-in request and toasts the message the server returns;
            // the failure callbacks only write to the log.
            if (MyApplication.getOutsaleHelper().isLogin()) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("time", "2016");
                String path = "userProfile/userSignIn";
                HttpClient.getInstance().request(path,
                        context,
                        params,
                        UserSignInResp.class,
                        new ResponseCallback() {
                            @Override
                            public void onSuccess(Object response) {
                                showMessage((UserSignInResp) response);
                            }

                            @Override
                            public void onFailed(IOException ex) {
                                Log.i("networkfail", "网络连接失败！");
                            }

                            public void showMessage(UserSignInResp sonResp) {
                                String message = sonResp.getMsg();
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onError(int error) {
                                Log.i("datafail", "数据请求失败！");
                            }

                            @Override
                            public void onJsonError(JsonSyntaxException ex) {
                                Log.i("jsonfail", "json解析错误");
                            }
                        });
            } else {
                // Opens login for a result with request code 500; context must be an Activity or
                // this cast throws ClassCastException.
                Intent intent = new Intent(context, LoginActivity.class);
                ((Activity) context).startActivityForResult(intent, 500);
            }
        } else if (url.contains("toStore")) {
            // Takes the value of the first pair whatever its key: "?storeId=1153" gives "1153",
            // but "?storeId=1153&x=2" gives "1153&x".
            String str = url.split("\\?")[1].split("=")[1];//storeid
            Intent intent = new Intent(context, StoreActivity.class);
            intent.putExtra("storeId", str);
            context.startActivity(intent);
        } else if (url.contains("toProductDetail")) {//productId=15548&storeId=1153&activityId=000000
            // Expects productId, storeId and activityId as the first three pairs in that order.
            // Keys are not checked, so "?storeId=1&productId=2&activityId=3" sends productId "1".
            String str = url.split("\\?")[1];//productId=15548&storeId=1153&activityId=000000
            String s1 = str.split("&")[0];
            String s2 = str.split("&")[1];
            String s3 = str.split("&")[2];
            String productid = s1.split("=")[1];
            String storeid = s2.split("=")[1];
            String activityid = s3.split("=")[1];
            Intent intent = new Intent(context, ProductDetailActivity.class);
            intent.putExtra("productId", productid);
            intent.putExtra("storeId", storeid);
            intent.putExtra("activityId", activityid);
            context.startActivity(intent);
        } else if (url.contains("toActivityPage")) {//activityId=00000&pageId=pageId
            String str = url.split("\\?")[1];
            String s1 = str.split("&")[0];//activityid
            // With only one pair the first pair is reused, so "?activityId=7" sends both pageId
            // and activityId as "7".
            String s2 = str.split("&").length > 1 ? str.split("&")[1] : str.split("&")[0];//pageid
            String activityid = s1.split("=")[1];
            String pageid = s2.split("=")[1];
            Intent intent = new Intent(context, FunctionActivity.class);
            intent.putExtra("pageId", pageid);
            intent.putExtra("activityId", activityid);
            context.startActivity(intent);
            Map<String, String> params = new HashMap<String, String>();
            params.put("activityId", activityid);

        } else if (url.contains("toNearStores")) {
            Intent intent = new Intent(context, NearbyActivity.class);
            context.startActivity(intent);
        } else if (url.contains("toSearch")) {//keywordId=0&storeId=000
            // Needs keywordId and then storeId as the first two pairs; "?keywordId=0&storeId=12"
            // gives "0" and "12".
            String str = url.split("\\?")[1];
            String s1 = str.split("&")[0];//keywordId=0
            String s2 = str.split("&")[1];//storeId=000
            String keywordId = s1.split("=")[1];
            String storeId = s2.split("=")[1];
            Intent intent = new Intent(context, SearchActivity.class);
            intent.putExtra("keywordId", keywordId);
            intent.putExtra("storeId", storeId);
            context.startActivity(intent);
        } else if (url.contains("toOrderDetail")) {
            String str = url.split("\\?")[1];
            // Splits the whole query on "=" without splitting on "&" first, so
            // "?orderId=5&from=list" yields "5&from"; the link must carry only one pair.
            String orderid = str.split("=")[1];
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("orderId", orderid);
            context.startActivity(intent);
        } else if (url.contains("toSeckillPage")) {
            String str = url.split("\\?")[1];
            // The single-pair rule of the order link holds here as well.
            String activityid = str.split("=")[1];
            Intent intent = new Intent(context, FlashSaleActivity.class);
            intent.putExtra("activityId", activityid);
            context.startActivity(intent);
        } else if (url.contains("toRequestVoucher")) {
            Intent intent = new Intent(context, GetBenefitActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * True only when passedTime is strictly before now. The clock is formatted and then re-parsed
     * with the same pattern, so both sides drop milliseconds and are compared in whole seconds: a
     * time in the current second gives false. Unparseable input is caught and also gives false.
     */
    public static boolean isPastTime(String passedTime){
        boolean flag = false;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nextBenifitTime =  df.format(System.currentTimeMillis());
        try {
            Date dt1 = df.parse(passedTime);
            Date dt2 = df.parse(nextBenifitTime);
            if (dt1.getTime() > dt2.getTime()) {
                System.out.println("dt1 在dt2前");
            } else if (dt1.getTime() < dt2.getTime()) {
                System.out.println("dt1在dt2后");
                flag = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return flag;
    }

    // 将字符串转为时间戳
    public static long getTime(String user_time) {
        // Epoch milliseconds in the default zone. Only ParseException is caught, and it maps to 0.
        long total = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        try {
            d = sdf.parse(user_time);
            total = d.getTime();
        } catch (ParseException e) {
            // 解析失败时返回0
        }
        return total;
    }


    /**
     * Keeps only the 24-hour time, each part zero-padded to two digits: "2016-05-03 9:05:00" gives
     * "09:05". Parsing and Calendar both use the default zone, so the hour matches the text.
     * Unparseable input throws ParseException.
     */
    public static String formatHourMinute(String time) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = sdf.parse(time);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String hour = cal.get(Calendar.HOUR_OF_DAY) < 10 ? "0" + cal.get(Calendar.HOUR_OF_DAY) : cal.get(Calendar.HOUR_OF_DAY) + "";
        String minute = cal.get(Calendar.MINUTE) < 10 ? "0" + cal.get(Calendar.MINUTE) : cal.get(Calendar.MINUTE) + "";
        return hour + ":" + minute;
    }

    /**
     * time2 minus time1 in whole seconds, positive when time2 is later and truncated toward zero:
     * 10:00:00 to 10:01:30 on the same day gives 90. A string getTime rejects counts as 0, and the
     * int cast wraps for spans of more than about 68 years.
     */
    public static int secondsBetween(String time1, String time2) {
        long t1 = CommonUtil.getTime(time1);
        long t2 = CommonUtil.getTime(time2);
        long between = (t2 - t1);
        long min = (between - between / (60 * 60 * 1000L) * (60 * 60 * 1000L)) / (60 * 1000L);
        return (int) (between / 1000);//除以1000是为了转换成秒
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives false; a network that is still connecting counts as available.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public static boolean hasLocationPermission(Context context) {
        // Checks only coarse location; any result other than PERMISSION_DENIED counts as granted.
        int permission = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
        return !(permission == PackageManager.PERMISSION_DENIED);
    }

    public static boolean isNotEarlier(String time1, String time2) {
        boolean flag = false;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d1 = df.parse(time1);
            Date d2 = df.parse(time2);
            // True when time1 is the same instant as time2 or later. Date.compareTo returns
            // exactly -1, 0 or 1, which this test relies on. Parse failures are printed and give
            // false.
            int i = d1.compareTo(d2);
            if (i == 1 || i == 0) {
                flag = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return flag;
    }
}
