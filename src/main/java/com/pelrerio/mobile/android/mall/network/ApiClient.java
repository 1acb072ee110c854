/*
 * Sends signed form POSTs to one of several configured service hosts and hands the parsed JSON
 * reply back on the main thread. Both public entry points follow the same path: pick a base
 * address from the stored preferences by host type, gather device fields and an encrypted token,
 * build a form body that wraps the caller's JSON under "body", then enqueue the call on one shared
 * OkHttpClient. OkHttp answers on a background thread, so every outcome is reposted through a
 * Handler bound to the main Looper before the ApiCallback sees it. Replies with status 200 to 299
 * are parsed into the caller's class with Gson. Other statuses and read or parse errors go to
 * onError.
 */
package com.pelrerio.mobile.android.mall.network;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.meituan.android.walle.WalleChannelReader;
import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.util.TicketManager;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.util.DeviceInfo;
import com.pelrerio.mobile.android.outsale.util.Md5Util;
import com.pelrerio.mobile.android.outsale.util.PreferenceUtil;
import com.pelrerio.mobile.android.outsale.util.RsaEncryptor;
import com.pelrerio.mobile.android.outsale.util.ShopDefaults;
import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.io.IOException;
import java.net.Proxy;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiClient {

    /**
     * Created lazily by getInstance and kept for the life of the process, so the client, channel
     * and handler below are shared by all callers.
     */
    private static ApiClient instance;

    private final OkHttpClient client;
    /**
     * Used only by the constructor to configure the client. The methods below declare their own
     * local FormBody.Builder under the same name, which shadows this field.
     */
    private OkHttpClient.Builder builder = new OkHttpClient.Builder();

    /**
     * Bound to the main Looper, so Runnables posted here run on the UI thread. Every callback
     * below is delivered this way, because OkHttp calls onFailure and onResponse on its own worker
     * threads.
     */
    private MainHandler handler = new MainHandler(Looper.getMainLooper());
    /**
     * Holds the most recently built request. postBody assigns it inside its try block and reads it
     * again after the block to enqueue the call.
     */
    private Request request;
    private Context appContext;
    private OutsalePreferences appConfig;
    /**
     * Starts as "shop" and is replaced in postParams when the packaged channel read by
     * WalleChannelReader is non-empty. Because it is a field, a value read once stays for later
     * calls.
     */
    private String channel = "shop";

    private ApiClient() {

        // Delegates each check to the platform's default HttpsURLConnection verifier, so host name
        // checking matches what HttpsURLConnection would do.
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });

        // The 60-second connect and read timeouts apply to every call. Proxy.NO_PROXY makes
        // requests connect directly and ignore any proxy set on the device.
        this.client = builder
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .proxy(Proxy.NO_PROXY)
                .build();
    }

    /**
     * Builds the single client on first use and returns the same object on every later call.
     */
    public static ApiClient getInstance() {
        if (null == instance) {
            instance = new ApiClient();
        }
        return instance;
    }


    /**
     * hostType is compared with HostType ordinals. params is serialized to JSON and sent as the
     * "body" form field. getMode is the class Gson fills from a successful reply. callback
     * receives exactly one result on the main thread for each path that reaches enqueue or fails
     * in the response.
     */
    public <T> void postParams(int hostType, final String url, final Context context, final Map<?, ?> params, final Class<T> getMode,
                               final ApiCallback<T> callback) {
        FormBody.Builder builder = new FormBody.Builder();
        // With no Context there is no way to read device data or preferences, so the error is
        // posted with code -1 and no request is made.
        if (context == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != callback) {
                        callback.onError(new Exception("网络出错"), -1);
                    }
                }
            });
            return;
        }
        // The application context is taken so the field does not hold on to an Activity passed in
        // by the caller.
        appContext = context.getApplicationContext();
        String WEBSERVICE = "";
        if(!TextUtils.isEmpty(WalleChannelReader.getChannel(appContext))){
            channel = WalleChannelReader.getChannel(appContext);
        }
        // Each branch uses the host stored in preferences when it is non-empty. Otherwise it
        // writes the built-in default back and saves it, so later calls read the stored value. A
        // hostType that matches no ordinal leaves WEBSERVICE empty, so url must then be absolute,
        // because OkHttp rejects a URL without a scheme.
        if (hostType == HostType.MEMBER_HOST.ordinal()) {
            if (!TextUtils.isEmpty(MyApplication.getOutsaleHelper().getMemberHost())) {
                WEBSERVICE = MyApplication.getOutsaleHelper().getMemberHost();
            } else {
                WEBSERVICE = "https://mappssl.mall.example/services/";
                OutsalePreferences prefs = MyApplication.getOutsaleHelper();
                prefs.setMemberHost(WEBSERVICE);
                prefs.save();
            }
        } else if (hostType == HostType.SNS_HOST.ordinal()) {
            if (!TextUtils.isEmpty(MyApplication.getOutsaleHelper().getSnsHost())) {
                WEBSERVICE = MyApplication.getOutsaleHelper().getSnsHost();

            } else {
                WEBSERVICE = "https://mappsns.mall.example/services/";
                OutsalePreferences prefs = MyApplication.getOutsaleHelper();
                prefs.setSnsHost(WEBSERVICE);
                prefs.save();
            }
        } else if (hostType == HostType.MALL_HOST.ordinal()) {
            if (!TextUtils.isEmpty(MyApplication.getOutsaleHelper().getMallHost())) {
                WEBSERVICE = MyApplication.getOutsaleHelper().getMallHost();
            } else {
                WEBSERVICE = "https://mappmall.mall.example/services/";
                OutsalePreferences prefs = MyApplication.getOutsaleHelper();
                prefs.setMallHost(WEBSERVICE);
                prefs.save();
            }
        } else if (hostType == HostType.OUTSALE_HOST.ordinal()) {
            if (!TextUtils.isEmpty(MyApplication.getOutsaleHelper().getOutsaleHost())) {
                WEBSERVICE = MyApplication.getOutsaleHelper().getOutsaleHost();
            } else {
                WEBSERVICE = "https://waimai.mall.example/";
                OutsalePreferences prefs = MyApplication.getOutsaleHelper();
                prefs.setOutsaleHost(WEBSERVICE);
                prefs.save();
            }
        } else if (hostType == HostType.H5_OUTSALE_HOST.ordinal()) {
            if (!TextUtils.isEmpty(MyApplication.getOutsaleHelper().getH5OutsaleHost())) {
                WEBSERVICE = MyApplication.getOutsaleHelper().getH5OutsaleHost();
            } else {
                WEBSERVICE = "https://waimai.mall.example/";
                OutsalePreferences prefs = MyApplication.getOutsaleHelper();
                prefs.setH5OutsaleHost(WEBSERVICE);
                prefs.save();
            }
        }
        try {
            String requestParam;
            // Null and empty maps both become the JSON text of an empty map, so the server always
            // receives a JSON object in "body".
            if (params == null || params.size() == 0) {
                Map<String, ?> emptyParams = new HashMap<>();

                requestParam = new Gson().toJson(emptyParams);
            } else {
                requestParam = new Gson().toJson(params);
            }

            // Runtime permission checks exist only from Android M (API 23) on. Older versions are
            // assumed to hold READ_PHONE_STATE from install time.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // 先判断有没有权限

                if (appContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(appContext, "需要获取手机参数权限，请给与", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            String userAgentInfo = DeviceInfo.getUserAgent(appContext);
            String imei = DeviceInfo.getUuid(appContext);
            // The value from getUuid is stored under "uuid" on every request, so other code can
            // read the latest one from preferences.
            PreferenceUtil.putPreference(appContext, "uuid", imei);

            String version = DeviceInfo.getVersionName(appContext);
            String area = ShopDefaults.getAdCode();

            String screen = DeviceInfo.getScreenSize(appContext);
            String brand = android.os.Build.MODEL;
            long st = System.currentTimeMillis();
            String osversion = android.os.Build.VERSION.RELEASE;
            String deviceId = DeviceInfo.getDeviceId(appContext);
            // The signature is taken over the raw values, before the encode calls below reassign
            // screen and osversion. Moving it below those lines would change the digest. deviceId
            // here is also the value before the "xxx" fallback.
            String sign = Md5Util.md5(imei + screen + osversion + deviceId);

            // The timestamp is the device clock in milliseconds, turned into a decimal string
            // before encoding. For example, 1700000000000 becomes "1700000000000", and encoding
            // leaves it the same because it has only digits.
            version = URLEncoder.encode(version, "utf-8");

            screen = URLEncoder.encode(screen, "utf-8");

            brand = URLEncoder.encode(brand, "utf-8");

            String stStr = st + "";
            stStr = URLEncoder.encode(stStr, "utf-8");

            // A null or empty device id is replaced with a fixed placeholder, so the "deviceId"
            // field is never blank in this method.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "xxx";
            }
            deviceId = URLEncoder.encode(deviceId, "utf-8");

            osversion = URLEncoder.encode(osversion, "utf-8");

            // Longitude and latitude are joined to the empty string, so they are sent as their
            // plain string form without URL encoding.
            String longtStr = ShopDefaults.getLongitude() + "";
            String lattStr = ShopDefaults.getLatitude() + "";
            appConfig = MyApplication.getOutsaleHelper();

            String deviceToken = appConfig.getDeviceToken();


            if (TextUtils.isEmpty(deviceToken)) {
                deviceToken = "";
            }
            area = URLEncoder.encode(area, "utf-8");
            // The "uuid" form field carries the "imei&ticket" pair encrypted with the certificate,
            // not the raw id. It therefore changes whenever TicketManager's ticket changes.
            String encodeStringResult = RsaEncryptor.encryptWithCert(appContext, imei + "&" + TicketManager.getInstance().getTicket());
            // Read through the original context rather than appContext. It is the same getUuid
            // call that supplies imei above, and it is sent as pushToken, a field only this method
            // adds.
            String pushToken = DeviceInfo.getUuid(context);
            // The form field names, including the spelling "longtitude" and "ulongtitude", are
            // what the server reads. Renaming them changes the request the server receives.
            builder.add("uuid", URLEncoder.encode(encodeStringResult, "utf-8"))
                    .add("body", requestParam)
                    .add("sign", sign)
                    .add("deviceType", brand)
                    .add("st", stStr)
                    .add("clientVersion", version)
                    .add("screen", screen)
                    .add("osVersion", osversion)
                    .add("area", area)
                    .add("longtitude", longtStr)
                    .add("latitude", lattStr)
                    .add("deviceId", deviceId)
                    .add("ulongtitude", "")
                    .add("ulatitude", "")
                    .add("channel", channel)
                    .add("deviceToken", deviceToken)
                    .add("pushToken", pushToken);
            FormBody formBody = builder.build();

             // The final address is the base joined directly to url. For example, a base ending in
             // "services/" with url "user/info" gives ".../services/user/info", so url should not
             // start with a slash.
             request = new Request.Builder().
                    url(WEBSERVICE + url)
                    .post(formBody)
                    .addHeader("User-Agent", userAgentInfo)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
                    .build();

            // enqueue returns at once. The outcome arrives later on an OkHttp thread through this
            // Callback.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    // A connection failure, timeout or cancellation lands here. It is reported
                    // with code -1, which keeps it apart from real HTTP statuses.
                    Log.i("test", "faliure");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callback) {
                                callback.onError(e, -1);
                            }
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    Log.i("url:", response.toString());
                    // The status is captured before the body is read so it can be handed to
                    // onError, for example 404 or 500, from the posted Runnable.
                    final int code = response.code();
                    try {
                        // string() reads the whole body into memory and closes it, so the body
                        // cannot be read a second time.
                        String result = response.body().string();
                        Log.i("result:", result);
                        // Only 2xx counts as success. For example, 204 is parsed, while 302 or 404
                        // falls through to onError with that status.
                        if (code >= 200 && code < 300) {
                            Log.i("test", "success");
                            IBaseResp baseResp = new Gson().fromJson(result.trim(), IBaseResp.class);
                            if (null != baseResp && !TextUtils.isEmpty(baseResp.getErrorCode()) && baseResp.getErrorCode().equals("501") && baseResp.getState() == 0) {
                                // 此处不做处理
                            }
                            // The trimmed text is parsed a second time into the caller's class.
                            // Malformed JSON throws JsonSyntaxException, which the catch below
                            // turns into onError with -1.
                            final T o = new Gson().fromJson(result.trim(), getMode);

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(o);
                                }
                            });
                        } else {
                            Log.i("test", "" + code);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(new Exception("网络出错"), code);
                                }
                            });
                        }
                    } catch (final IOException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(e, -1);
                            }
                        });
                    } catch (final com.google.gson.JsonSyntaxException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(e, -1);
                            }
                        });
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Thin alias that forwards every argument unchanged to postParams, so both names behave the
     * same way.
     */
    public <T> void request(int hostType, String url, Context context, Map<String, ?> params, Class<T> getMode, ApiCallback<T> callback) {
        postParams(hostType, url, context, params, getMode, callback);
    }

    /**
     * Same flow as postParams, except that the caller passes a ready JSON string as requestParam.
     * Any exception while the request is being built is caught and reported to the callback with
     * code -1.
     */
    public <T> void postBody(int hostType, final String url, final Context context, String requestParam, final Class<T> getMode,
                             final ApiCallback<T> callback) {
        if (context == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != callback) {
                        callback.onError(new Exception("网络出错"), -1);
                    }
                }
            });
            return;
        }

        // This local shadows the appContext field, so postBody leaves the field as the last call
        // to postParams set it.
        Context appContext = context.getApplicationContext();
        FormBody.Builder builder = new FormBody.Builder();
        String WEBSERVICE = "";
        // Same host lookup as in postParams: the stored host wins, otherwise the default is saved
        // and used. An unmatched hostType leaves the base empty.
        if (hostType == HostType.MEMBER_HOST.ordinal()) {
            if (!TextUtils.isEmpty(MyApplication.getOutsaleHelper().getMemberHost())) {
                WEBSERVICE = MyApplication.getOutsaleHelper().getMemberHost();
            } else {
                WEBSERVICE = "https://mappssl.mall.example/services/";
                OutsalePreferences prefs = MyApplication.getOutsaleHelper();
                prefs.setMemberHost(WEBSERVICE);
                prefs.save();
            }
        } else if (hostType == HostType.SNS_HOST.ordinal()) {
            if (!TextUtils.isEmpty(MyApplication.getOutsaleHelper().getSnsHost())) {
                WEBSERVICE = MyApplication.getOutsaleHelper().getSnsHost();
            } else {
                WEBSERVICE = "https://mappsns.mall.example/services/";
                OutsalePreferences prefs = MyApplication.getOutsaleHelper();
                prefs.setSnsHost(WEBSERVICE);
                prefs.save();
            }
        } else if (hostType == HostType.MALL_HOST.ordinal()) {
            if (!TextUtils.isEmpty(MyApplication.getOutsaleHelper().getMallHost())) {
                WEBSERVICE = MyApplication.getOutsaleHelper().getMallHost();
            } else {
                WEBSERVICE = "https://mappmall.mall.example/services/";
                OutsalePreferences prefs = MyApplication.getOutsaleHelper();
                prefs.setMallHost(WEBSERVICE);
                prefs.save();
            }
        } else if (hostType == HostType.OUTSALE_HOST.ordinal()) {
            if (!TextUtils.isEmpty(MyApplication.getOutsaleHelper().getOutsaleHost())) {
                WEBSERVICE = MyApplication.getOutsaleHelper().getOutsaleHost();
            } else {
                WEBSERVICE = "https://waimai.mall.example/";
                OutsalePreferences prefs = MyApplication.getOutsaleHelper();
                prefs.setOutsaleHost(WEBSERVICE);
                prefs.save();
            }
        } else if (hostType == HostType.H5_OUTSALE_HOST.ordinal()) {
            if (!TextUtils.isEmpty(MyApplication.getOutsaleHelper().getH5OutsaleHost())) {
                WEBSERVICE = MyApplication.getOutsaleHelper().getH5OutsaleHost();
            } else {
                WEBSERVICE = "https://waimai.mall.example/";
                OutsalePreferences prefs = MyApplication.getOutsaleHelper();
                prefs.setH5OutsaleHost(WEBSERVICE);
                prefs.save();
            }
        }
        try {
            Map<String, ?> emptyParams = new HashMap<>();

            // Null or "" becomes the JSON of an empty map. Any other string, even whitespace, is
            // sent as given without validation.
            if (requestParam == null || "".equals(requestParam)) {
                requestParam = new Gson().toJson(emptyParams);
            }

            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // 先判断有没有权限
                if (appContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(appContext, "需要获取手机参数权限，请给与", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            String userAgentInfo = DeviceInfo.getUserAgent(appContext);
            String imei = DeviceInfo.getUuid(appContext);
            PreferenceUtil.putPreference(appContext, "uuid", imei);

            String version = DeviceInfo.getVersionName(appContext);
            String area = ShopDefaults.getAdCode();

            String screen = DeviceInfo.getScreenSize(appContext);
            String brand = android.os.Build.MODEL;
            long st = System.currentTimeMillis();
            String osversion = android.os.Build.VERSION.RELEASE;
            String deviceId = DeviceInfo.getDeviceId(appContext);
            String sign = Md5Util.md5(imei + screen + osversion + deviceId);

            version = URLEncoder.encode(version, "utf-8");

            screen = URLEncoder.encode(screen, "utf-8");

            brand = URLEncoder.encode(brand, "utf-8");

            String stStr = st + "";
            stStr = URLEncoder.encode(stStr, "utf-8");

            // There is no placeholder here as in postParams. A null deviceId makes encode throw,
            // and the catch below reports that through onError.
            deviceId = URLEncoder.encode(deviceId, "utf-8");

            // This local shadows the channel field, so postBody sends this fixed value whatever
            // the packaged channel is.
            String channel = "xiaomi";
            osversion = URLEncoder.encode(osversion, "utf-8");

            String longtStr = ShopDefaults.getLongitude() + "";
            String lattStr = ShopDefaults.getLatitude() + "";
            appConfig = MyApplication.getOutsaleHelper();

            String deviceToken = appConfig.getDeviceToken();


            // Only null is replaced. An empty stored token is sent as the empty string either way.
            if (deviceToken == null) {
                deviceToken = "";
            }
            area = URLEncoder.encode(area, "utf-8");
            // Same encrypted "imei&ticket" value as in postParams. Unlike postParams, no pushToken
            // field is added to the form.
            String encodeStringResult = RsaEncryptor.encryptWithCert(appContext, imei + "&" + TicketManager.getInstance().getTicket());
            builder.add("uuid", URLEncoder.encode(encodeStringResult, "utf-8"))
                    .add("body", requestParam)
                    .add("sign", sign)
                    .add("deviceType", brand)
                    .add("st", stStr)
                    .add("clientVersion", version)
                    .add("screen", screen)
                    .add("osVersion", osversion)
                    .add("area", area)
                    .add("longtitude", longtStr)
                    .add("latitude", lattStr)
                    .add("deviceId", deviceId)
                    .add("ulongtitude", "")
                    .add("ulatitude", "")
                    .add("channel", channel)
                    .add("deviceToken", deviceToken);
            FormBody formBody = builder.build();

             request = new Request.Builder().
                    url(WEBSERVICE + url)
                    .post(formBody)
                    .addHeader("User-Agent", userAgentInfo)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
                    .build();
            Log.i("ssss","aaaaaaaa");
        } catch (final Exception e) {
            e.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != callback) {
                        callback.onError(e, -1);
                    }
                }
            });
            return;
        }
        // Enqueued outside the try block, using the request assigned inside it.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.i("test", "faliure");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e, -1);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                Log.i("url:", response.toString());
                final int code = response.code();
                try {
                    String result = response.body().string();
                    Log.i("result:", result);
                    if (code >= 200 && code < 300) {
                        Log.i("test", "success");
                        final T o = new Gson().fromJson(result.trim(), getMode);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(o);
                            }
                        });
                    } else {
                        Log.i("test", "" + code);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A non-2xx status is reported with a null exception and the HTTP
                                // code. Callbacks must check the exception for null before they
                                // use it.
                                callback.onError(null, code);
                            }
                        });
                    }
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e, -1);
                        }
                    });
                } catch (final com.google.gson.JsonSyntaxException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e, -1);
                        }
                    });
                }
            }


        });
    }

    /**
     * Adds nothing to Handler. It is used only for post(Runnable), whose Runnables run directly
     * and never reach handleMessage.
     */
    private static class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

        }
    }
}
