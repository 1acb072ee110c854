/*
 * Builds and sends the message requests. The private constructor gathers device and app values
 * once, computes an MD5 signature from some of them, URL-encodes most of them, and creates the
 * MessageApi from the library's shared retrofit instance. getInstance keeps one shared instance.
 * Each request method turns its map into a JSON body and calls the API with the action URL, these
 * stored values and a freshly computed signed token.
 */
package com.pelrerio.mobile.android.sns.msg;

import android.content.Context;
import android.content.pm.PackageManager;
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
import com.pelrerio.mobile.protocol.sns.SnsMessageCategoriesResp;
import com.pelrerio.mobile.protocol.sns.SnsMessageListResp;
import com.pelrerio.mobile.protocol.sns.SnsMessageResp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class MsgModel {
    private MessageApi api;

    /**
     * Package-private and initialized empty; every request sends whatever they hold.
     */
    String ulongitude="";
    String ulatitude="";
    private String appChannel;
    private String contentType;
    private Context context;
    private String uuid;
    private String appPackage;
    private String appVersionName;
    private String area;
    private String longitude;
    private String latitude;
    private String imei;
    private String deviceModel;
    private String osVersion;
    /**
     * Set once at construction, so every request from this instance sends the same timestamp.
     */
    private String timestamp;
    private String signature;

    private MsgModel(Context context){
        this.context = context;
        appChannel = DeviceInfo.getAppChannel(context);
        contentType = "application/x-www-form-urlencoded; charset=utf-8";
        uuid=DeviceInfo.getUuid(context);
        // Also stores the uuid in preferences under "uuid".
        PreferenceUtil.putPreference(context,"uuid", uuid);
        String appVersionName2 = null;
        try {
            // If the lookup fails the name stays null. Encoding it later then throws, the
            // exception is caught, and appVersionName stays null.
            appVersionName2 = DeviceInfo.getAppVersionName(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        area=ShopDefaults.getAdCode();
        try {
            appPackage= DeviceInfo.getAppPackage(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        deviceModel=android.os.Build.MODEL;
        //sign md5(uuid+package+osVersion+deviceId)
        long imos = System.currentTimeMillis();
        osVersion=android.os.Build.VERSION.RELEASE;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getDeviceId can throw, for example without phone-state permission; imei then stays
            // null.
            imei= tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Computed from the raw values before any URL encoding below. A null part is joined as the
        // text "null".
        signature =Md5Util.md5(uuid+appPackage+osVersion+imei);


        try {
            // Each value is encoded in its own try, so a failure leaves only that field unencoded
            // or null and the rest still encoded.
            appVersionName = URLEncoder.encode(appVersionName2, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            appPackage = URLEncoder.encode(appPackage, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            deviceModel = URLEncoder.encode(deviceModel, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            timestamp = URLEncoder.encode("" + imos, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            imei = URLEncoder.encode(imei, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            this.osVersion = URLEncoder.encode(osVersion, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Coordinates are stored as plain text and not URL-encoded; a cached 0.0 is sent as "0.0".
        this.longitude = ShopDefaults.getCachedLongitude()+"";
        this.latitude =ShopDefaults.getCachedLatitude()+"";
        try {
            area = URLEncoder.encode(area, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Created last, after all header values are set.
        api = MVPlugModel.getInstance().retrofit.create(MessageApi.class);
    }

    public Observable<SnsMessageCategoriesResp> getCategories(Map<String, ? extends Object> map){
        String requestBodyContentStr;
        // A null or empty map gives the body "{}". Otherwise Gson serializes the map; for example,
        // messageId "42" gives {"messageId":"42"}.
        if (map == null || map.size() == 0) {
            requestBodyContentStr = new Gson().toJson(new HashMap<String, Object>());
        } else {
            requestBodyContentStr = new Gson().toJson(map);
        }
        // Arguments must stay in MessageApi's parameter order. The token is recomputed on each
        // call, the other values are those fixed in the constructor, and the last argument is a
        // fixed literal.
        return api.getMessageCategories(MyHttpUtils.getUrlByAction(HostType.SNS_HOST, "message/categories"), appChannel, contentType, getSignedToken(), requestBodyContentStr, signature, deviceModel, timestamp, appVersionName, appPackage, osVersion, area, longitude, latitude, imei, ulongitude, ulatitude, "xiaomi");
    }

    public Observable<SnsMessageListResp> getMessagesByCategory(Map<String, ? extends Object> map){
        String requestBodyContentStr;
        if (map == null || map.size() == 0) {
            requestBodyContentStr = new Gson().toJson(new HashMap<String, Object>());
        } else {
            requestBodyContentStr = new Gson().toJson(map);
        }
        // Same values as getCategories; only the action path and the response type differ.
        return api.getMessageList(MyHttpUtils.getUrlByAction(HostType.SNS_HOST, "message/messagesByCategory"), appChannel, contentType, getSignedToken(), requestBodyContentStr, signature, deviceModel, timestamp, appVersionName, appPackage, osVersion, area, longitude, latitude, imei, ulongitude, ulatitude, "xiaomi");
    }

    public Observable<SnsMessageResp> getMessageDetail(Map<String, ? extends Object> map){
        String requestBodyContentStr;
        if (map == null || map.size() == 0) {
            requestBodyContentStr = new Gson().toJson(new HashMap<String, Object>());
        } else {
            requestBodyContentStr = new Gson().toJson(map);
        }

        // Used by markMessageRead; its body carries the messageId.
        return api.getMessage(MyHttpUtils.getUrlByAction(HostType.SNS_HOST, "message/detail"), appChannel, contentType, getSignedToken(), requestBodyContentStr, signature, deviceModel, timestamp, appVersionName, appPackage, osVersion, area, longitude, latitude, imei, ulongitude, ulatitude, "xiaomi");
    }

    public String getSignedToken(){
        // Joins the uuid and the current user id with "&". For example, uuid abc and user 7 give
        // "abc&7", which is then encrypted with RsaEncryptor and URL-encoded. The user id is read
        // on every call, so a change of user is picked up.
        String shoplineWorld = uuid+"&"+ UserManager.getInstance().getUserId();
        String signedToken = RsaEncryptor.encryptWithCert(this.context, shoplineWorld);
        try {
            signedToken = URLEncoder.encode(signedToken,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return signedToken;
    }

    private static MsgModel instance;
    /**
     * Creates the instance lazily from the application context so no activity is held. Later calls
     * ignore their context argument.
     */
    public static MsgModel getInstance(Context context) {
        if (instance == null) {
            instance = new MsgModel(context.getApplicationContext());
        }
        return instance;
    }
}
