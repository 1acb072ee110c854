/*
 * Sends every API call as a signed form POST through one shared OkHttp client and returns the
 * result on the main thread. request picks a base URL by path prefix and serializes params to
 * JSON. It then gathers device, app and location values, signs and encrypts some of them, and
 * builds the request. The call is enqueued asynchronously, and OkHttp's background callbacks are
 * re-posted through a main-looper Handler so ResponseCallback methods can touch views.
 * currentRequest is the only per-call state kept on the singleton.
 */
package com.pelrerio.mobile.android.outsale.network.request;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.util.DeviceInfo;
import com.pelrerio.mobile.android.outsale.util.Md5Util;
import com.pelrerio.mobile.android.outsale.util.ManualLocation;
import com.pelrerio.mobile.android.outsale.util.PreferenceUtil;
import com.pelrerio.mobile.android.outsale.util.RsaEncryptor;
import com.pelrerio.mobile.android.outsale.util.ShopDefaults;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {

    /**
     * Eager singleton built at class load. The Handler uses getMainLooper, so construction works
     * from any thread.
     */
    private static final HttpClient instance = new HttpClient();

    /**
     * Field initializers run before the constructor body, so the builder is ready when the
     * constructor builds the client.
     */
    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

    private Handler mainHandler;
    /**
     * A single client is reused for every call, so they share one connection pool. Only the
     * 10-second connect timeout is set; the read and write timeouts keep OkHttp's defaults.
     */
    private final OkHttpClient client;

    /**
     * Written by each request call and read right after to enqueue that same call.
     */
    private Request currentRequest;

    private OutsalePreferences app;

    private HttpClient() {
        mainHandler = new Handler(Looper.getMainLooper());
        client = clientBuilder.connectTimeout(10, TimeUnit.SECONDS).build();
    }

    public static HttpClient getInstance() {
        return instance;
    }

    /**
     * url is a path relative to the chosen base, and params are sent as JSON in the "body" field.
     * context supplies the permission check, system services and preferences. tClass is the Gson
     * target type. Any callback method that runs is invoked on the main thread.
     */
    public <T> void request(String url, Context context, Map<String, ?> params, Class<T> tClass, ResponseCallback<T> callback) {
        FormBody.Builder builder = new FormBody.Builder();

        String baseUrl ;

        // Any path beginning with "user" (so also "user/"), "sms/", "address" or "captcha" goes to
        // a fixed HTTPS base, whatever host is configured.
        if (url.startsWith("user")||url.startsWith("user/")||url.startsWith("sms/")||url.startsWith("address")||url.startsWith("captcha")){
                baseUrl = "https://mobile1.shop.example/services/";
        }else if (MyApplication.getOutsaleHelper().getOutsaleHost()==null||"".equals(MyApplication.getOutsaleHelper().getOutsaleHost())) {
                baseUrl = "http://192.168.19.137:8081/services/";
        }else{
            baseUrl = MyApplication.getOutsaleHelper().getOutsaleHost();
        }


        String body = "{}";
        try {

            // Null or empty params serialize an empty HashMap, giving "{}", so the server always
            // receives a JSON object. A map {"a":"1"} gives {"a":"1"}.
            if (params != null && params.size() != 0) {
                body = new Gson().toJson(params);
            } else {
                body = new Gson().toJson(new HashMap());
            }

            // On API 23 and above, if READ_PHONE_STATE is denied, this shows a toast and returns
            // before anything is built or enqueued, and no callback method runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(context,"需要获取手机参数权限，请给与",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            ConnectivityManager cMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo wifiInfo = cMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            android.net.NetworkInfo mobileInfo = cMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            final boolean wifiConnected = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
            final boolean mobileConnected = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
            // This only warns. The request is still built and sent, and any failure then arrives
            // through onFailure.
            if (!wifiConnected && !mobileConnected) {
                Toast.makeText(context, "亲，没网络", Toast.LENGTH_SHORT).show();
            }
            String ua = DeviceInfo.getUserAgent(context);
            String uuid = DeviceInfo.getUuid(context);

            // The uuid is written to preferences on every call.
            PreferenceUtil.putPreference(context, "uuid", uuid);
            String version = DeviceInfo.getClientVersion(context);
            String area = ShopDefaults.getAdCode();
            String screen = DeviceInfo.getScreen(context);
            String deviceType = Build.MODEL;
            // st is the request time in milliseconds.
            long st = System.currentTimeMillis();
            String osVersion = Build.VERSION.RELEASE;


            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = telephonyManager.getDeviceId();
            // A null device id becomes "", so the concatenation and encoding below work on every
            // device.
            if (deviceId == null) {
                deviceId = "";
            }
            // The signature is the MD5 of the raw uuid, screen, osVersion and deviceId joined with
            // no separators, so their order matters. The uuid here is the plain value, not the
            // encrypted one that is sent.
            String str = uuid + screen
                    + osVersion
                    + deviceId;
            String sign = Md5Util.md5(str);

            // These values are URL-encoded here, and FormBody.add encodes them again, so they
            // travel encoded twice. For example, "{}" becomes "%7B%7D" and then "%257B%257D".
            String clientVersion = URLEncoder.encode(version, "utf-8");
            String screenEncoded = URLEncoder.encode(screen, "utf-8");
            String dt = URLEncoder.encode(deviceType, "utf-8");
            String stEncoded = URLEncoder.encode(st + "", "utf-8");
            String deviceIdEncoded = URLEncoder.encode(deviceId, "utf-8");
            String osVersionEncoded = URLEncoder.encode(osVersion, "utf-8");
            String bodyEncoded = URLEncoder.encode(body, "utf-8");
            // Shop coordinates come from ShopDefaults and are not encoded. The user coordinates
            // stay empty unless a ManualLocation is set.
            String longtitude = ShopDefaults.getLongitude()+"";
            String latitude = ShopDefaults.getLatitude()+"";
            String userLongtitude = "";
            String userLatitude = "";
            app = MyApplication.getOutsaleHelper();
            String deviceToken = app.getDeviceToken();
            // A null token becomes "", so the form field is always present.
            if (deviceToken==null){
                deviceToken = "";
            }

            ManualLocation man = app.getMan();
            if (man != null){
                userLatitude = "" + man.getLatitude();
                userLongtitude = "" + man.getLongitude();
            }
            String areaEncoded = URLEncoder.encode(area, "utf-8");


            // The uuid is encrypted with RsaEncryptor and then URL-encoded; the sign above still
            // uses the plain value.
            String uuidAuthEncoded = URLEncoder.encode(RsaEncryptor.encryptWithCert(context, uuid), "utf-8");

            FormBody requestBody = builder.add("uuid", uuidAuthEncoded)
                    .add("body", bodyEncoded)
                    .add("sign", sign)
                    .add("deviceType", dt)
                    .add("st", stEncoded)
                    .add("clientVersion", clientVersion)
                    .add("screen", screenEncoded)
                    .add("osVersion", osVersionEncoded)
                    .add("area", areaEncoded)
                    .add("longtitude", longtitude)
                    .add("latitude", latitude)
                    .add("deviceId", deviceIdEncoded)
                    .add("ulongtitude", userLongtitude)
                    .add("ulatitude", userLatitude)
                    .add("channel", "xiaomi")
                    .add("deviceToken", deviceToken)
                    .build();

            // The full URL is baseUrl + url, for example a base ending in "services/" plus
            // "homepage/foodAndLife".
            currentRequest = new Request.Builder()
                    .url(baseUrl + url)
                    .post(requestBody)
                    .addHeader("User-Agent", ua)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
                    .build();
            Log.i("ssss", "aaaaaaaa");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // OkHttp runs these callbacks on its own background thread; each one re-posts to
        // mainHandler before touching the callback.
        client.newCall(currentRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Reached on connection errors and timeouts; the IOException is passed through
                // unchanged.
                Log.i("test", "faliure");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {

                try {
                    // The body is read in full before the status is checked, so a read error goes
                    // to onFailed even for a non-2xx response.
                    String responseBody = response.body().string();

                    final int statusCode = response.code();
                    if (statusCode >= 200 && statusCode < 300) {

                        // 请求成功
                        Log.i("test", "success");
                        // Only 2xx bodies are parsed. An empty body makes Gson return null, so
                        // onSuccess can receive null, and a parse error is caught below and routed
                        // to onJsonError.
                        final T data = new Gson().fromJson(responseBody.trim(), tClass);

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(data);
                            }
                        });

                    } else {
                        // For non-2xx responses the body is discarded and only the code is
                        // reported; a 404, for example, becomes onError(404).
                        Log.i("test", "" + statusCode);
                        // 请求错误
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(statusCode);
                            }
                        });
                    }
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(e);
                        }
                    });
                } catch (final JsonSyntaxException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onJsonError(e);
                        }
                    });
                }
            }
        });
    }
}
