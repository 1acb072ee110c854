/*
 * Builds the network requests behind the note detail screen in the social section. A lazily
 * created singleton gathers device, version, location and channel values once in its constructor,
 * hashes some of them into a sign and URL-encodes them. Each public request method turns its
 * parameter map into a JSON string and passes it, with the endpoint URL and those shared values,
 * to a Retrofit-generated DetailApi. The one value rebuilt per request is the encrypted identity
 * from getUuid, which joins the device uuid with the current user id, so a login or logout after
 * construction shows up in later requests. Callers get the instance through getInstance and
 * subscribe to the returned RxJava Observables.
 */
package com.pelrerio.mobile.android.sns.vuedetail;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.meituan.android.walle.WalleChannelReader;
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
import com.pelrerio.mobile.protocol.common.OperationResultResp;
import com.pelrerio.mobile.protocol.common.SharingResp;
import com.pelrerio.mobile.protocol.common.user.SalePointResp;
import com.pelrerio.mobile.protocol.sns.SnsBlogCommentResultResp;
import com.pelrerio.mobile.protocol.sns.SnsBlogCommentsResp;
import com.pelrerio.mobile.protocol.sns.SnsBlogResp;
import com.pelrerio.mobile.protocol.sns.SnsBlogResultResp;
import com.pelrerio.mobile.protocol.sns.SnsCollectBlogResp;
import com.pelrerio.mobile.protocol.sns.SnsTipResultResp;
import com.pelrerio.mobile.protocol.sns.SnsUserResultResp;

import rx.Observable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DetailRepository {
    /**
     * Shared instance, set by the first getInstance call and never replaced afterwards.
     */
    private static DetailRepository INSTANCE;
    /**
     * Retrofit proxy for the DetailApi interface, created at the end of the constructor from the
     * shared MVPlugModel Retrofit instance.
     */
    private DetailApi detailApi;
    private Context context;
    private String uuid;
    /**
     * Request time stamp in milliseconds, taken once in the constructor; because the repository is
     * a singleton, every request it sends carries that same construction-time value.
     */
    private String st;
    private String deviceId;
    /**
     * MD5 digest of the raw uuid, screen size, OS release and device id, fixed for the life of the
     * instance and sent with every request.
     */
    private String sign;
    private String screen;
    private String osVersion;
    private String channel;
    private String clientVersion;
    /**
     * Cached coordinates turned into strings by concatenation; unlike most of the other shared
     * values they are not URL-encoded.
     */
    private String longtitude;
    private String latitude;
    /**
     * Sent with every request next to the cached coordinates; nothing in this class assigns them,
     * so they go out as empty strings.
     */
    String ulongtitude="";
    String ulatitude="";
    private String area;
    private String userAgent;
    private String contentType;
    private String deviceType;
    /**
     * Private so the only way in is getInstance, which passes the application context; the order
     * of steps matters because the sign is hashed from raw values before the same fields are
     * replaced by their URL-encoded forms.
     */
    private DetailRepository(Context context) {
        this.context = context;
        channel = WalleChannelReader.getChannel(context);
        userAgent = DeviceInfo.getUserAgent(context);
        contentType = "application/x-www-form-urlencoded; charset=utf-8";
        // The uuid is also written to preferences under "uuid", so the stored value matches the
        // one used for signing here.
        uuid = DeviceInfo.getUuid(context);
        PreferenceUtil.putPreference(context, "uuid", uuid);
        // Stays null when the package manager cannot find this package; the exception is only
        // printed and construction goes on.
        String versionName = null;
        try {
            versionName = DeviceInfo.getVersionName(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        area = ShopDefaults.getAdCode();
        screen = DeviceInfo.getScreenSize(context);
        deviceType = android.os.Build.MODEL;
        long time = System.currentTimeMillis();
        // This local shadows the osVersion field: the sign uses this raw release string, while the
        // field only receives the URL-encoded copy further down.
        String osVersion = android.os.Build.VERSION.RELEASE;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the READ_PHONE_STATE permission at runtime; a null result is replaced
        // by an empty string so the sign concatenation and the later encoding get a string.
        deviceId = tm.getDeviceId();
        if (deviceId == null) {
            deviceId = "";
        }
        // Hashed before the encoding steps below, so screen, OS release and device id enter the
        // digest in raw form; with an empty device id, for example, the concatenation is just
        // uuid, screen and release string.
        sign = Md5Util.md5(uuid + screen + osVersion + deviceId);

        // The shared values are URL-encoded once here because the requests are sent as
        // form-urlencoded bodies; each try block stands alone, so a failure in one leaves only
        // that field as it was and the rest still run.
        try {
            clientVersion = URLEncoder.encode(versionName,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            screen = URLEncoder.encode(screen,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // Build.MODEL can contain spaces and punctuation; URLEncoder turns a model such as
            // "Pixel 3" into "Pixel+3".
            deviceType = URLEncoder.encode(deviceType,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // Digits are unchanged by URL encoding, so st ends up as the decimal millisecond count
            // written as a string.
            st = URLEncoder.encode(time+"","utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            deviceId = URLEncoder.encode(deviceId, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            this.osVersion = URLEncoder.encode(osVersion, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Location is read from the cached values only at construction; later changes are not seen
        // by this instance.
        this.longtitude = ShopDefaults.getCachedLongitude()+"";
        this.latitude = ShopDefaults.getCachedLatitude()+"";
        try {
            // area still holds the raw ad code read earlier, and is encoded last, after the
            // coordinates are read.
            area = URLEncoder.encode(area,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // create builds a dynamic implementation of the DetailApi interface on the shared Retrofit
        // instance, so each call below becomes an HTTP request described by that interface's
        // annotations.
        detailApi = MVPlugModel.getInstance().retrofit
                .create(DetailApi.class);
    }
    /**
     * Builds the per-request identity token: the raw uuid joined with "&" and the current user id
     * is RSA-encrypted with the certificate helper, then URL-encoded for the form body; each
     * request method calls this anew, so the user id in effect at call time is used.
     */
    public String getUuid(){

        // encrypt into a local so the raw uuid is not overwritten between calls
        String encryptedUuid = RsaEncryptor.encryptWithCert(context, uuid +"&"+ UserManager.getInstance().getUserId());
        try {
            encryptedUuid = URLEncoder.encode(encryptedUuid,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encryptedUuid;
    }


    /**
     * Lazy singleton: the first call builds the repository from the application context, so the
     * long-lived instance holds no activity; later calls return the same object and ignore the
     * context they pass.
     */
    public static DetailRepository getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new DetailRepository(context.getApplicationContext());
        }
        return INSTANCE;
    }



    /**
     * Fetches the detail of one note from the "snsblog/blog" action on the SNS host; a null or
     * empty map becomes "{}", so the body always carries a JSON object.
     */
    public Observable<SnsBlogResp> getNoteBlogDetail(Map<String, ?
            extends Object> params) {
        String p = null;
        // Example: a map with key "id" and value 7 serializes to {"id":7}, while null and an empty
        // map both give {}.
        if (params != null && params.size() != 0){
            p = new Gson().toJson(params);
        }else{
            p = new Gson().toJson(new HashMap<String,Object>());
        }

        // Argument order must match the DetailApi method exactly: URL, user agent, content type,
        // encrypted uuid, JSON body, sign, then the remaining shared values; every request method
        // below passes the same sequence.
        return detailApi
                .getNoteBlogDetail(
                        MyHttpUtils.getUrlByAction(HostType.SNS_HOST, "snsblog/blog"),
                        userAgent,
                        contentType,
                        getUuid(),
                        p,
                        sign,
                        deviceType,
                        st,
                        clientVersion,
                        screen,
                        osVersion,
                        area,
                        longtitude,
                        latitude ,
                        deviceId,
                        ulongtitude,
                        ulatitude,
                        channel);
    }
    /**
     * Loads the comment list of a note from "blogcomment/blogComments"; parameters are handled
     * exactly as in getNoteBlogDetail.
     */
    public Observable<SnsBlogCommentsResp> getNoteBlogComments(Map<String, ?
            extends Object> params) {
        String p = null;
        if (params != null && params.size() != 0) {
            p = new Gson().toJson(params);
        } else {
            p = new Gson().toJson(new HashMap<String, Object>());
        }
        return detailApi
                .getNoteBlogComments(
                        MyHttpUtils.getUrlByAction(HostType.SNS_HOST, "blogcomment/blogComments"),
                        userAgent,
                        contentType,
                        getUuid(),
                        p,
                        sign,
                        deviceType,
                        st,
                        clientVersion,
                        screen,
                        osVersion,
                        area,
                        longtitude,
                        latitude ,
                        deviceId,
                        ulongtitude,
                        ulatitude,
                        channel);
    }

    /**
     * Marks a note as collected via "snsblog/blogCollected" and returns the server's result as
     * SnsCollectBlogResp.
     */
    public Observable<SnsCollectBlogResp> setNoteBlogDetailCollect(Map<String, ?
            extends Object> params) {
        String p = null;
        if (params != null && params.size() != 0) {
            p = new Gson().toJson(params);
        } else {
            p = new Gson().toJson(new HashMap<String, Object>());
        }
        return detailApi
                .setNoteBlogDetailCollect(
                        MyHttpUtils.getUrlByAction(HostType.SNS_HOST, "snsblog/blogCollected"),
                        userAgent,
                        contentType,
                        getUuid(),
                        p,
                        sign,
                        deviceType,
                        st,
                        clientVersion,
                        screen,
                        osVersion,
                        area,
                        longtitude,
                        latitude ,
                        deviceId,
                        ulongtitude,
                        ulatitude,
                        channel);
    }
    /**
     * Reverse of setNoteBlogDetailCollect, sent to "snsblog/blogUnCollected" with the same
     * response type.
     */
    public Observable<SnsCollectBlogResp> setNoteBlogDetailUnCollect(Map<String, ?
            extends Object> params) {
        String p = null;
        if (params != null && params.size() != 0) {
            p = new Gson().toJson(params);
        } else {
            p = new Gson().toJson(new HashMap<String, Object>());
        }
        return detailApi
                .setNoteBlogDetailUnCollect(
                        MyHttpUtils.getUrlByAction(HostType.SNS_HOST, "snsblog/blogUnCollected"),
                        userAgent,
                        contentType,
                        getUuid(),
                        p,
                        sign,
                        deviceType,
                        st,
                        clientVersion,
                        screen,
                        osVersion,
                        area,
                        longtitude,
                        latitude ,
                        deviceId,
                        ulongtitude,
                        ulatitude,
                        channel);
    }

    /**
     * Likes a note via "snsblog/blogLiked"; like and unlike share the SnsBlogResultResp response
     * type.
     */
    public Observable<SnsBlogResultResp> setNoteBlogDetailLike(Map<String, ?
            extends Object> params) {
        String p = null;
        if (params != null && params.size() != 0) {
            p = new Gson().toJson(params);
        } else {
            p = new Gson().toJson(new HashMap<String, Object>());
        }
        return detailApi
                .setNoteBlogDetailLike(
                        MyHttpUtils.getUrlByAction(HostType.SNS_HOST, "snsblog/blogLiked"),
                        userAgent,
                        contentType,
                        getUuid(),
                        p,
                        sign,
                        deviceType,
                        st,
                        clientVersion,
                        screen,
                        osVersion,
                        area,
                        longtitude,
                        latitude ,
                        deviceId,
                        ulongtitude,
                        ulatitude,
                        channel);
    }
    /**
     * Unlike counterpart of setNoteBlogDetailLike, sent to "snsblog/blogUnLiked".
     */
    public Observable<SnsBlogResultResp> setNoteBlogDetailUnLike(Map<String, ?
            extends Object> params) {
        String p = null;
        if (params != null && params.size() != 0) {
            p = new Gson().toJson(params);
        } else {
            p = new Gson().toJson(new HashMap<String, Object>());
        }
        return detailApi
                .setNoteBlogDetailUnLike(
                        MyHttpUtils.getUrlByAction(HostType.SNS_HOST, "snsblog/blogUnLiked"),
                        userAgent,
                        contentType,
                        getUuid(),
                        p,
                        sign,
                        deviceType,
                        st,
                        clientVersion,
                        screen,
                        osVersion,
                        area,
                        longtitude,
                        latitude ,
                        deviceId,
                        ulongtitude,
                        ulatitude,
                        channel);
    }
    /**
     * Sends a tip for a note to "snsblog/blogTiped"; everything about the tip comes only from the
     * caller's map.
     */
    public Observable<SnsTipResultResp> submitNoteBlogDetailReward(Map<String, ?
            extends Object> params) {
        String p = null;
        if (params != null && params.size() != 0) {
            p = new Gson().toJson(params);
        } else {
            p = new Gson().toJson(new HashMap<String, Object>());
        }
        return detailApi
                .submitNoteBlogDetailReward(
                        MyHttpUtils.getUrlByAction(HostType.SNS_HOST, "snsblog/blogTiped"),
                        userAgent,
                        contentType,
                        getUuid(),
                        p,
                        sign,
                        deviceType,
                        st,
                        clientVersion,
                        screen,
                        osVersion,
                        area,
                        longtitude,
                        latitude ,
                        deviceId,
                        ulongtitude,
                        ulatitude,
                        channel);
    }
    /**
     * Unlike the other requests, this one targets the member host with "salePoint/point"; the same
     * shared values and encrypted uuid are still sent.
     */
    public Observable<SalePointResp> getUserPoints(Map<String, ?
            extends Object> params) {
        String p = null;
        if (params != null && params.size() != 0) {
            p = new Gson().toJson(params);
        } else {
            p = new Gson().toJson(new HashMap<String, Object>());
        }
        return detailApi
                .getUserPoints(
                        MyHttpUtils.getUrlByAction(HostType.MEMBER_HOST, "salePoint/point"),
                        userAgent,
                        contentType,
                        getUuid(),
                        p,
                        sign,
                        deviceType,
                        st,
                        clientVersion,
                        screen,
                        osVersion,
                        area,
                        longtitude,
                        latitude ,
                        deviceId,
                        ulongtitude,
                        ulatitude,
                        channel);
    }
    /**
     * Follows a user through "snsuser/userFollowed"; paired with setUserUnFollowed, and both
     * return SnsUserResultResp.
     */
    public Observable<SnsUserResultResp> setUserFollowed(Map<String, ?
            extends Object> params) {
        String p = null;
        if (params != null && params.size() != 0) {
            p = new Gson().toJson(params);
        } else {
            p = new Gson().toJson(new HashMap<String, Object>());
        }
        return detailApi
                .setUserFollowed(
                        MyHttpUtils.getUrlByAction(HostType.SNS_HOST, "snsuser/userFollowed"),
                        userAgent,
                        contentType,
                        getUuid(),
                        p,
                        sign,
                        deviceType,
                        st,
                        clientVersion,
                        screen,
                        osVersion,
                        area,
                        longtitude,
                        latitude ,
                        deviceId,
                        ulongtitude,
                        ulatitude,
                        channel);
    }

    /**
     * Unfollow counterpart of setUserFollowed, sent to "snsuser/userUnFollowed".
     */
    public Observable<SnsUserResultResp> setUserUnFollowed(Map<String, ?
            extends Object> params) {
        String p = null;
        if (params != null && params.size() != 0) {
            p = new Gson().toJson(params);
        } else {
            p = new Gson().toJson(new HashMap<String, Object>());
        }
        return detailApi
                .setUserUnFollowed(
                        MyHttpUtils.getUrlByAction(HostType.SNS_HOST, "snsuser/userUnFollowed"),
                        userAgent,
                        contentType,
                        getUuid(),
                        p,
                        sign,
                        deviceType,
                        st,
                        clientVersion,
                        screen,
                        osVersion,
                        area,
                        longtitude,
                        latitude ,
                        deviceId,
                        ulongtitude,
                        ulatitude,
                        channel);
    }
    /**
     * Requests sharing data for a note from "sharing/blogSharing".
     */
    public Observable<SharingResp> getShareLink(Map<String, ?
            extends Object> params) {
        String p = null;
        if (params != null && params.size() != 0) {
            p = new Gson().toJson(params);
        } else {
            p = new Gson().toJson(new HashMap<String, Object>());
        }
        return detailApi
                .getShareLink(
                        MyHttpUtils.getUrlByAction(HostType.SNS_HOST, "sharing/blogSharing"),
                        userAgent,
                        contentType,
                        getUuid(),
                        p,
                        sign,
                        deviceType,
                        st,
                        clientVersion,
                        screen,
                        osVersion,
                        area,
                        longtitude,
                        latitude ,
                        deviceId,
                        ulongtitude,
                        ulatitude,
                        channel);
    }
    /**
     * Reports a completed share to "sharing/blogSharingCompleted"; the answer is a generic
     * OperationResultResp.
     */
    public Observable<OperationResultResp> submitShareSuccesss(Map<String, ?
            extends Object> params) {
        String p = null;
        if (params != null && params.size() != 0) {
            p = new Gson().toJson(params);
        } else {
            p = new Gson().toJson(new HashMap<String, Object>());
        }
        return detailApi
                .submitShareSuccesss(
                        MyHttpUtils.getUrlByAction(HostType.SNS_HOST, "sharing/blogSharingCompleted"),
                        userAgent,
                        contentType,
                        getUuid(),
                        p,
                        sign,
                        deviceType,
                        st,
                        clientVersion,
                        screen,
                        osVersion,
                        area,
                        longtitude,
                        latitude ,
                        deviceId,
                        ulongtitude,
                        ulatitude,
                        channel);
    }


    /**
     * Posts a new comment via "blogcomment/blogCommentCreated"; this and the other comment actions
     * below all return SnsBlogCommentResultResp.
     */
    public Observable<SnsBlogCommentResultResp> blogCommentCreated(Map<String, ?
            extends Object> params) {
        String p = null;
        if (params != null && params.size() != 0) {
            p = new Gson().toJson(params);
        } else {
            p = new Gson().toJson(new HashMap<String, Object>());
        }
        return detailApi
                .blogCommentCreated(
                        MyHttpUtils.getUrlByAction(HostType.SNS_HOST, "blogcomment/blogCommentCreated"),
                        userAgent,
                        contentType,
                        getUuid(),
                        p,
                        sign,
                        deviceType,
                        st,
                        clientVersion,
                        screen,
                        osVersion,
                        area,
                        longtitude,
                        latitude ,
                        deviceId,
                        ulongtitude,
                        ulatitude,
                        channel);
    }
    /**
     * Posts a reply through "blogcomment/blogCommentReplied"; which comment is answered is carried
     * only in the parameter map.
     */
    public Observable<SnsBlogCommentResultResp> blogCommentReplied(Map<String, ?
            extends Object> params) {
        String p = null;
        if (params != null && params.size() != 0) {
            p = new Gson().toJson(params);
        } else {
            p = new Gson().toJson(new HashMap<String, Object>());
        }
        return detailApi
                .blogCommentReplied(
                        MyHttpUtils.getUrlByAction(HostType.SNS_HOST, "blogcomment/blogCommentReplied"),
                        userAgent,
                        contentType,
                        getUuid(),
                        p,
                        sign,
                        deviceType,
                        st,
                        clientVersion,
                        screen,
                        osVersion,
                        area,
                        longtitude,
                        latitude ,
                        deviceId,
                        ulongtitude,
                        ulatitude,
                        channel);
    }

    /**
     * Likes a comment through "blogcomment/blogCommentLiked".
     */
    public Observable<SnsBlogCommentResultResp> blogCommentLiked(Map<String, ?
            extends Object> params) {
        String p = null;
        if (params != null && params.size() != 0) {
            p = new Gson().toJson(params);
        } else {
            p = new Gson().toJson(new HashMap<String, Object>());
        }
        return detailApi
                .blogCommentLiked(
                        MyHttpUtils.getUrlByAction(HostType.SNS_HOST, "blogcomment/blogCommentLiked"),
                        userAgent,
                        contentType,
                        getUuid(),
                        p,
                        sign,
                        deviceType,
                        st,
                        clientVersion,
                        screen,
                        osVersion,
                        area,
                        longtitude,
                        latitude ,
                        deviceId,
                        ulongtitude,
                        ulatitude,
                        channel);
    }
    /**
     * Removes a like from a comment through "blogcomment/blogCommentUnLiked".
     */
    public Observable<SnsBlogCommentResultResp> blogCommentUnLiked(Map<String, ?
            extends Object> params) {
        String p = null;
        if (params != null && params.size() != 0) {
            p = new Gson().toJson(params);
        } else {
            p = new Gson().toJson(new HashMap<String, Object>());
        }
        return detailApi
                .blogCommentUnLiked(
                        MyHttpUtils.getUrlByAction(HostType.SNS_HOST, "blogcomment/blogCommentUnLiked"),
                        userAgent,
                        contentType,
                        getUuid(),
                        p,
                        sign,
                        deviceType,
                        st,
                        clientVersion,
                        screen,
                        osVersion,
                        area,
                        longtitude,
                        latitude ,
                        deviceId,
                        ulongtitude,
                        ulatitude,
                        channel);
    }

    /**
     * Deletes a comment through "blogcomment/blogCommentDeleted"; like every method here it only
     * builds the Observable, leaving error handling to whoever subscribes.
     */
    public Observable<SnsBlogCommentResultResp> blogCommentDeleted(Map<String, ?
            extends Object> params) {
        String p = null;
        if (params != null && params.size() != 0) {
            p = new Gson().toJson(params);
        } else {
            p = new Gson().toJson(new HashMap<String, Object>());
        }
        return detailApi
                .blogCommentDeleted(
                        MyHttpUtils.getUrlByAction(HostType.SNS_HOST, "blogcomment/blogCommentDeleted"),
                        userAgent,
                        contentType,
                        getUuid(),
                        p,
                        sign,
                        deviceType,
                        st,
                        clientVersion,
                        screen,
                        osVersion,
                        area,
                        longtitude,
                        latitude ,
                        deviceId,
                        ulongtitude,
                        ulatitude,
                        channel);
    }
}
