/*
 * Sends the three requests of MyCommentApi with a common set of device and identity fields
 * gathered once. The first getInstance call builds the singleton. Its constructor reads device
 * data, computes the signature from the raw values, URL-encodes most of them and creates the
 * Retrofit implementation. Each request method then turns its parameter map into a JSON body, logs
 * it, and resolves the address from a host type and action path. It passes a freshly encrypted
 * identity value together with the stored fields.
 */
package com.pelrerio.mobile.android.sns.mydata;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.djjie.mvpluglib.model.MVPlugModel;
import com.pelrerio.mobile.android.common.view.imagedeal.Logger;
import com.google.gson.Gson;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.util.DeviceInfo;
import com.pelrerio.mobile.android.outsale.util.Md5Util;
import com.pelrerio.mobile.android.outsale.util.PreferenceUtil;
import com.pelrerio.mobile.android.outsale.util.RsaEncryptor;
import com.pelrerio.mobile.android.outsale.util.ShopDefaults;
import com.pelrerio.mobile.android.sns.utils.MyHttpUtils;
import com.pelrerio.mobile.protocol.common.AppFeedbackResp;
import com.pelrerio.mobile.protocol.sns.SnsBlogCommentsResp;

import rx.Observable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MyCommentRequest {
    private static MyCommentRequest instance = null;
    String sessionId = "";
    String authToken = "";
    private Context context;
    private String userAgent;
    private String contentType;
    private String uuid;
    private String sign;
    private String deviceType;
    /**
     * Captured once in the constructor, so every request from this instance sends the same value.
     */
    private String timestamp;
    private String clientVersion;
    private String screen;
    private String osVersion;
    private String area;
    private String longitude;
    private String latitude;
    private String deviceId;


    private MyCommentRequest(Context context) {
        this.context = context;
        userAgent = DeviceInfo.getUserAgent(context);
        contentType = "application/x-www-form-urlencoded; charset=utf-8";
        uuid = DeviceInfo.getUuid(context);
        PreferenceUtil.putPreference(context, "uuid", uuid);
        String clientVersion1 = null;
        try {
            clientVersion1 = DeviceInfo.getVersionName(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        area = ShopDefaults
                .getAdCode();
        screen = DeviceInfo.getScreen(context);
        deviceType = Build.MODEL;
        long time = System.currentTimeMillis();
        String osVersion1 = Build.VERSION.RELEASE;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId can throw SecurityException, a RuntimeException, when the phone-state
        // permission is missing. A thrown exception or a null result leaves deviceId as an empty
        // string.
        try {
            deviceId = tm.getDeviceId();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (deviceId == null) {
            deviceId = "";
        }
        // Hashed before the encoding steps below, from the raw values, so moving this line later
        // would change the signature. For example, uuid u1, screen 720x1280, OS 9 and no device id
        // hash the string u1720x12809.
        sign = Md5Util.md5(uuid + screen + osVersion1 + deviceId);
        try {
            clientVersion = URLEncoder.encode(clientVersion1, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            screen = URLEncoder.encode(screen, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            deviceType = URLEncoder.encode(deviceType, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            timestamp = URLEncoder.encode(time + "", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            deviceId = URLEncoder.encode(deviceId, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            osVersion = URLEncoder.encode(osVersion1, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Turned into strings by concatenation and, unlike the fields above, not URL-encoded.
        longitude = ShopDefaults.getCachedLongitude() + "";
        latitude = ShopDefaults.getCachedLatitude() + "";

        try {
            area = URLEncoder.encode(area, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The final field api is declared below but assigned here; Java accepts this because the
        // constructor assigns it exactly once.
        api = MVPlugModel.getInstance().retrofit.create(MyCommentApi.class);
    }

    private final MyCommentApi api;


    // Encrypts "uuid&user" and URL-encodes the result
    public String getEncryptedUuid() {
        String emailStr = UserManager.getInstance().getUserEmail();
        String input = uuid + "&" + emailStr;
        String encrypt = RsaEncryptor.encryptWithCert(context, input);
        String args = encrypt;
        try {
            args = URLEncoder.encode(args, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return args;
    }


    public static MyCommentRequest getInstance(Context context) {
        // Only the first call creates the instance, from the application context, so the singleton
        // keeps no Activity alive; later calls ignore the context argument.
        if (instance == null) {
            instance = new MyCommentRequest(context.getApplicationContext());
        }
        return instance;
    }


    public Observable<SnsBlogCommentsResp> fetchMyComments(Map<String, ? extends Object> map){
        String json=null;
        // A null or empty map is sent as the JSON {}, so the body field is never empty.
        if(map==null||map.size()==0){
            json = new Gson().toJson(new HashMap<String, String>());
        }else{
            json = new Gson().toJson(map);
        }
        Logger.log("body = " + json);
        // getEncryptedUuid runs per request, so each call encrypts afresh, and the whole body is
        // logged before sending.
        return api.fetchMyComments(MyHttpUtils.getUrlByAction(HostType.SNS_HOST,"blogcomment/blogCommentsByUser"), userAgent, contentType, getEncryptedUuid(), json, sign, deviceType, timestamp, clientVersion, screen, osVersion, area, longitude, latitude, deviceId,   sessionId, authToken, "xiaomi");
    }


    public Observable<SnsBlogCommentsResp> fetchReceivedComments(Map<String, ? extends Object> map){
        String json=null;
        if(map==null||map.size()==0){
            json = new Gson().toJson(new HashMap<String, String>());
        }else{
            json = new Gson().toJson(map);
        }
        Logger.log("body = " + json);
        return api.fetchReceivedComments(MyHttpUtils.getUrlByAction(HostType.SNS_HOST,"blogcomment/blogCommentsByUserReceived"),  userAgent, contentType, getEncryptedUuid(), json, sign, deviceType, timestamp, clientVersion, screen, osVersion, area, longitude, latitude, deviceId,   sessionId, authToken, "xiaomi");
    }

    public Observable<AppFeedbackResp> submitFeedback(Map<String, ? extends Object> map){
        String json=null;
        if(map==null||map.size()==0){
            json = new Gson().toJson(new HashMap<String, String>());
        }else{
            json = new Gson().toJson(map);
        }
        Logger.log("body = " + json);
        // Unlike the two comment requests, this one resolves its address against the member host.
        return api.submitFeedback(MyHttpUtils.getUrlByAction(HostType.MEMBER_HOST,"userProfile/feedbackAdd"),  userAgent, contentType, getEncryptedUuid(), json, sign, deviceType, timestamp, clientVersion, screen, osVersion, area, longitude, latitude, deviceId,    sessionId, authToken, "xiaomi");
    }


}
