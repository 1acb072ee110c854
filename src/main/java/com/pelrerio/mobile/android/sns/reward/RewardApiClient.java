/*
 * Assembles the device, app and location values sent as headers with every social-network request,
 * and wraps three remote calls that post a JSON body built from a caller's map. The constructor
 * gathers and URL-encodes those values once, so each later call reuses them unchanged. Only the
 * per-request sign is rebuilt on every call, from the current user id. Callers go through
 * getInstance, which hands back the single shared client; the request methods return Observables
 * built by RewardApi.
 */
package com.pelrerio.mobile.android.sns.reward;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.djjie.mvpluglib.model.MVPlugModel;
import com.google.gson.Gson;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.util.DeviceInfo;
import com.pelrerio.mobile.android.outsale.util.Md5Util;
import com.pelrerio.mobile.android.outsale.util.PreferenceUtil;
import com.pelrerio.mobile.android.outsale.util.RsaEncryptor;
import com.pelrerio.mobile.android.outsale.util.ShopDefaults;
import com.pelrerio.mobile.android.sns.utils.MyHttpUtils;
import com.pelrerio.mobile.protocol.sns.SnsBlogTipsResp;
import com.pelrerio.mobile.protocol.sns.SnsUserResultResp;

import rx.Observable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the shared request headers once per process and sends the tip-record and follow requests
 * through RewardApi.
 */
public class RewardApiClient {
    private static RewardApiClient instance;
    private String appVersion;
    private String contentType;
    private String uuid;
    private String area;
    private String appName;
    private String deviceModel;
    private String deviceId;
    private String signature;
    private String appVersionName;
    /**
     * Captured once at construction, so every request from this client carries the same timestamp.
     */
    private String timestamp;
    private String osVersion;
    private String longitude;
    private String latitude;
    /**
     * Sent as empty strings in every request; nothing in this class assigns them.
     */
    String ulongitude = "";
    String ulatitude = "";
    private Context context;

    private RewardApi api;

    private RewardApiClient(Context context) {
        this.context = context;
        try {
            // A lookup failure only logs, leaving appVersion null for every later request.
            appVersion = DeviceInfo.getAppVersion(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        contentType = "application/x-www-form-urlencoded; charset=utf-8";

        uuid = DeviceInfo.getUuid(context);
        PreferenceUtil.putPreference(context, "uuid", uuid);


        String appVersionName_ = null;
        try {
            appVersionName_ = DeviceInfo.getAppVersionName(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        area = ShopDefaults.getAdCode();
        appName = DeviceInfo.getAppName(context);
        deviceModel = Build.MODEL; // 型号
        long timestamp_ = System.currentTimeMillis();
        osVersion = android.os.Build.VERSION.RELEASE;
        try {
            // getDeviceId can throw, for example a SecurityException without phone-state
            // permission; any RuntimeException is logged and deviceId stays null until the check
            // below.
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Replaced by an empty string so the signature does not contain the text null and
        // URLEncoder.encode is not handed null.
        if (deviceId == null) {
            deviceId = "";
        }
        // Hashed from the raw values before the encoding block rewrites appName, osVersion and
        // deviceId, so moving this line below it would change the signature whenever encoding
        // alters one of them.
        signature = Md5Util.md5(uuid + appName + osVersion + deviceId);
        try {
            appVersionName = URLEncoder.encode(appVersionName_, "utf-8");
            appName = URLEncoder.encode(appName, "utf-8");
            deviceModel = URLEncoder.encode(deviceModel, "utf-8");
            timestamp = URLEncoder.encode(timestamp_ + "", "utf-8");
            deviceId = URLEncoder.encode(deviceId, "utf-8");
            osVersion = URLEncoder.encode(osVersion, "utf-8");
            // Coordinates are turned into strings from the cached values and, unlike the
            // neighbouring fields, are not URL-encoded.
            longitude = ShopDefaults.getCachedLongitude() + "";
            latitude = ShopDefaults.getCachedLatitude() + "";
            area = URLEncoder.encode(area, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The RewardApi proxy is created once from the shared MVPlugModel Retrofit instance and
        // reused by all three request methods.
        api = MVPlugModel.getInstance().retrofit.create(RewardApi.class);
    }

    /**
     * Rebuilt on every request so it follows the current user: for uuid "abc" and user id "42" the
     * text "abc&42" is RSA-encrypted with the app's certificate, then URL-encoded. If encoding
     * fails, the unencoded ciphertext is returned.
     */
    public String buildSign() {
        String userString = UserManager.getInstance().getUserId();
        String sign = RsaEncryptor.encryptWithCert(context, uuid + "&" + userString);
        try {
            sign = URLEncoder.encode(sign, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Keeps the application context rather than the caller's, so the long-lived singleton does not
     * hold an Activity; the first call decides every captured value.
     */
    public static RewardApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new RewardApiClient(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A null or empty map is sent as the JSON text {}, otherwise Gson serialises the map, so
     * {page=1} becomes {"page":1}.
     */
    public Observable<SnsBlogTipsResp> fetchTipRecords(Map<String, ? extends Object> queryMap) {
        String json;
        if (queryMap == null || queryMap.size() == 0)
            json = new Gson().toJson(new HashMap<>());
        else
            json = new Gson().toJson(queryMap);

        return api.fetchBlogTips(MyHttpUtils.getUrlByAction(HostType.SNS_HOST, "snsuser/userTipedRecord"),
                appVersion, contentType, buildSign(), json, signature,
                deviceModel,
                timestamp,
                appVersionName,
                appName,
                osVersion,
                area,
                longitude,
                latitude,
                deviceId, ulongitude, ulatitude, "xiaomi");
    }

    /**
     * Same header set and body rules as fetchTipRecords, posted to the snsuser/userFollowed
     * action.
     */
    public Observable<SnsUserResultResp> followUser(Map<String, ? extends Object> requestMap) {
        String json;
        if (requestMap == null || requestMap.size() == 0)
            json = new Gson().toJson(new HashMap<>());
        else
            json = new Gson().toJson(requestMap);

        return api.unfollowUser(MyHttpUtils.getUrlByAction(HostType.SNS_HOST, "snsuser/userFollowed"),
                appVersion, contentType, buildSign(), json, signature,
                deviceModel,
                timestamp,
                appVersionName,
                appName,
                osVersion,
                area,
                longitude,
                latitude,
                deviceId, ulongitude, ulatitude, "xiaomi");
    }

    /**
     * Same header set and body rules, posted to the snsuser/userUnFollowed action.
     */
    public Observable<SnsUserResultResp> unfollowUser(Map<String, ? extends Object> requestMap) {
        String json;
        if (requestMap == null || requestMap.size() == 0)
            json = new Gson().toJson(new HashMap<>());
        else
            json = new Gson().toJson(requestMap);

        return api.followUser(MyHttpUtils.getUrlByAction(HostType.SNS_HOST, "snsuser/userUnFollowed"),
                appVersion, contentType, buildSign(), json, signature,
                deviceModel,
                timestamp,
                appVersionName,
                appName,
                osVersion,
                area,
                longitude,
                latitude,
                deviceId, ulongitude, ulatitude, "xiaomi");
    }



}
