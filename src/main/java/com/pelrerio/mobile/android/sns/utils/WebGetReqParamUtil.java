/*
 * Collects device, app, location and user values once into a ReqParam and renders them as an
 * ampersand-joined query string through toString. The constructor reads every value, computes an
 * MD5 sign over raw device values, RSA-encrypts the device id with the user token into uuid and
 * URL-encodes most fields. getInstance caches the first instance, so its timestamp, location and
 * token stay as they were when it was built.
 */
package com.pelrerio.mobile.android.sns.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.util.DeviceInfo;
import com.pelrerio.mobile.android.outsale.util.Md5Util;
import com.pelrerio.mobile.android.outsale.util.RsaEncryptor;
import com.pelrerio.mobile.android.outsale.util.ShopDefaults;

import java.net.URLEncoder;

public class WebGetReqParamUtil {
    private static WebGetReqParamUtil util;
    private final ReqParam reqParam;

    /**
     * Later calls return the first instance whatever context they pass.
     */
    public static WebGetReqParamUtil getInstance(Context context) {
        if (util == null) {
            util = new WebGetReqParamUtil(context);
        }
        return util;
    }

    public WebGetReqParamUtil(Context context) {
        // A null context falls back to MyApplication.getApplication() for every device lookup
        // below.
        if(context == null) context = MyApplication.getApplication();
        reqParam = new ReqParam();

        reqParam.userAgent = DeviceInfo.getUserAgent(context);
        reqParam.contentType = "application/x-www-form-urlencoded; charset=utf-8";

        String deviceId = DeviceInfo.getUniqueId(context);
        // If the version lookup fails, appVersion stays null; encoding it later throws, that
        // exception is caught, and clientVersion is left unset.
        String appVersion = null;
        try {
            appVersion = DeviceInfo.getAppVersion(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        reqParam.area = ShopDefaults.getAdCode();
        reqParam.screen = DeviceInfo.getScreenSize(context);
        reqParam.deviceType = Build.MODEL;
        long l = System.currentTimeMillis();
        String systemVersion = Build.VERSION.RELEASE;
        try {
            // Any failure here, such as a missing phone-state permission, leaves reqParam.deviceId
            // null.
            reqParam.deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The sign hashes the raw values before screen and deviceId are URL-encoded below, so this
        // line must stay ahead of those steps. A null telephony id enters the hash as the text
        // "null".
        String sign = deviceId + reqParam.screen + systemVersion + reqParam.deviceId;
        reqParam.sign = Md5Util.md5(sign);
        try {
            reqParam.clientVersion = URLEncoder.encode(appVersion, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            reqParam.screen = URLEncoder.encode(reqParam.screen, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            reqParam.deviceType = URLEncoder.encode(reqParam.deviceType, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // st is the construction time in milliseconds, so a cached instance keeps sending the
            // same timestamp.
            reqParam.st = URLEncoder.encode(l + "", "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            reqParam.deviceId = URLEncoder.encode(reqParam.deviceId, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            reqParam.osVersion = URLEncoder.encode(systemVersion, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The coordinates are turned into text but not URL-encoded, unlike the fields around them.
        reqParam.longtitude = ShopDefaults.getCachedLongitude()+"";
        reqParam.latitude = ShopDefaults.getCachedLatitude()+"";
        try {
            reqParam.area = URLEncoder.encode(reqParam.area, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // uuid is the unique device id joined to the current user token with &, then encrypted
        // with RsaEncryptor and URL-encoded.
        String encryptWithCert = deviceId + "&" + UserManager.getUserInfo().getToken();
        encryptWithCert = RsaEncryptor.encryptWithCert(context,encryptWithCert);
        try {
            reqParam.uuid = URLEncoder.encode(encryptWithCert, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public String toString() {
        return reqParam == null ? null : reqParam.toString();
    }

    class ReqParam {
        String userAgent;
        String contentType;
        String ulongtitude = "";
        String ulatitude = "";
        String sign;
        String deviceType;
        String st;
        String screen;
        String area;
        String osVersion;
        String longtitude;
        String latitude;
        String clientVersion;
        String deviceId;
        String uuid;



        public ReqParam() {
        }

        @Override
        public String toString() {
            // userAgent and contentType are URL-encoded only here, so the JSON of this object in
            // WebView_JSActivity's params cookie keeps them raw; the others were URL-encoded in
            // the constructor. A field left null appears as the text "null".
            String ua = userAgent, ct = contentType;
            try {
                ua = URLEncoder.encode(userAgent, "utf-8");
                ct = URLEncoder.encode(contentType, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "userAgent=" + ua + "&" +
                    "contentType=" + ct + "&" +
                    "sign=" + sign + "&" +
                    "deviceType=" + deviceType + "&" +
                    "st=" + st + "&" +
                    "clientVersion=" + clientVersion + "&" +
                    "screen=" + screen + "&" +
                    "osVersion=" + osVersion + "&" +
                    "area=" + area + "&" +
                    "longtitude=" + longtitude + "&" +
                    "latitude=" + latitude + "&" +
                    "deviceId=" + deviceId+ "&" +
                    "uuid=" + uuid;
        }
    }
}
