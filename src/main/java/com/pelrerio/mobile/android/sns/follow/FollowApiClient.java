/*
 * Calls four follow-related endpoints on the SNS host through a FollowApi service and sends the
 * same set of device and app header values with every call. getInstance creates the single client
 * from the application context. The constructor gathers the device token, uuid, package, version,
 * model, IMEI, OS version, location and area once, hashes the raw uuid, version, OS version and
 * IMEI into the signature, and then URL-encodes most of the values. Each request method turns its
 * parameter map into JSON and adds a freshly encrypted uuid tied to the current user id, so only
 * that value and the JSON change between calls.
 */
package com.pelrerio.mobile.android.sns.follow;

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
import com.pelrerio.mobile.protocol.sns.SnsUserResultResp;
import com.pelrerio.mobile.protocol.sns.SnsUsersResp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton. The header values are built once in the constructor and reused for every
 * request.
 */
public class FollowApiClient {
	/**
	 * Application context from getInstance, kept for the encryption call in getSignedUuid.
	 */
	private Context context;
	private FollowApi service;
	/**
	 * Only getInstance assigns this and nothing clears it, so the header values are computed once
	 * per process.
	 */
	private static FollowApiClient instance;

	private String deviceToken;
	private String contentType;
	private String uuid;
	private String appPackage;
	private String appVersion;
	private String deviceModel;
	/**
	 * Set once at construction, so every request sends the same timestamp.
	 */
	private String timestamp;
	private String imei;
	private String osVersion;
	/**
	 * longitude and latitude are read once in the constructor, so later changes to the cached
	 * coordinates in ShopDefaults are not sent until the process restarts.
	 */
	private String longitude;
	private String latitude;
	private String area;
	private String signature;

	/**
	 * Always sent as empty strings.
	 */
	String ulongitude = "";
	String ulatitude = "";

	// 设备uuid与当前用户id拼接后加密并URL编码
	public String getSignedUuid() {
		// Encrypted on every call, so it carries the user id current at request time. If encoding
		// fails, the unencoded value is returned.
		String signedUuid = RsaEncryptor.encryptWithCert(context,
				uuid + "&"+UserManager.getInstance().getUserId());
		try {
			signedUuid = URLEncoder.encode(signedUuid, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return signedUuid;
	}

	private	FollowApiClient(Context context) {
		this.context = context;
		// Values gathered in this part stay raw. The signature below needs them unencoded, so all
		// the encoding steps come after it.
		deviceToken = DeviceInfo.getDeviceToken(context);
		contentType = "application/x-www-form-urlencoded; charset=utf-8";

		uuid = DeviceInfo.getUuid(context);
		// The raw uuid is also stored under the "uuid" preference.
		PreferenceUtil.putPreference(context, "uuid", uuid);
		String packageName = null;
		try {
			packageName = DeviceInfo.getAppPackage(context);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// area is read here but encoded only at the end, and it is not part of the signature.
		area = ShopDefaults.getAdCode();
		try {
		    appVersion = DeviceInfo.getAppVersion(context);
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}
		deviceModel = Build.MODEL;
		// A single clock read that becomes the timestamp field. A string of digits needs no
		// escaping, so the encoded timestamp equals the plain number text.
		long time = System.currentTimeMillis();
		// This local shadows the field. The field only receives the URL-encoded copy further down.
		String osVersion = Build.VERSION.RELEASE;

		TelephonyManager t = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can return null or, without the phone permission, throw, and there may be no
		// telephony service. In each case an empty string is used for both the signature and the header.
		try {
			imei = t != null ? t.getDeviceId() : null;
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		if (imei == null) {
			imei = "";
		}
		// The signature is computed from the raw values before any of them is URL-encoded. Moving
		// it below the encode calls would change the hash.
		signature = Md5Util.md5(uuid+appVersion+osVersion+imei);

		try {
			// packageName stays null if the lookup failed, and encoding null throws
			// NullPointerException.
			appPackage = URLEncoder.encode(packageName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			// The field is overwritten with its encoded text, so after construction appVersion can
			// differ from the value that went into the signature; e.g. a space in the version
			// becomes "+".
			appVersion = URLEncoder.encode(appVersion, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			deviceModel = URLEncoder.encode(deviceModel, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			timestamp = URLEncoder.encode(time + "", "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			imei = URLEncoder.encode(imei, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			this.osVersion = URLEncoder.encode(osVersion, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Plain string concatenation of the cached numbers; unlike most other values, these two
		// are not URL-encoded.
		longitude = ShopDefaults.getCachedLongitude() + "";
		latitude = ShopDefaults.getCachedLatitude() + "";
		try {
			area = URLEncoder.encode(area, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// One FollowApi built from MVPlugModel's shared retrofit instance serves all four request
		// methods.
		service = (FollowApi) MVPlugModel.getInstance().retrofit.create(FollowApi.class);
	}
	public static FollowApiClient getInstance(Context context) {
		if (instance == null) {
			// The application context keeps the singleton from holding an Activity. The lazy
			// creation is unsynchronized.
			instance = new FollowApiClient(context.getApplicationContext());
		}
		return instance;
	}


	//关注人列表
	public rx.Observable<SnsUsersResp> getUsersByFollowing(Map<String, ? extends Object> map){
		// Gson with default settings leaves out map entries whose value is null; e.g. a map
		// holding only userId "42" becomes {"userId":"42"}.
		String json;

		// A null or empty map is sent as "{}".
		if (map != null && map.size() != 0) {
			Gson gson = new Gson();
			json = gson.toJson(map);
		} else {
			Gson gson = new Gson();
			json = gson.toJson(new HashMap<String, String>());
		}

		// All four calls pass the same header arguments in the same order; only the action path
		// and the response type differ.
		return service.fetchFollowing(MyHttpUtils.getUrlByAction(HostType.SNS_HOST,"snsuser/usersByFollowing"),
				deviceToken, contentType,
				getSignedUuid(), json, signature, deviceModel,
				timestamp, appPackage, appVersion, osVersion,
				area, longitude, latitude, imei, ulongitude,
				ulatitude, "xiaomi");

	}
	//粉丝列表
	public rx.Observable<SnsUsersResp> getUsersByFollowed(Map<String, ? extends Object> map){
		String json;

		if (map != null && map.size() != 0) {
			Gson gson = new Gson();
			json = gson.toJson(map);
		} else {
			Gson gson = new Gson();
			json = gson.toJson(new HashMap<String, String>());
		}

		return service.fetchFollowers(MyHttpUtils.getUrlByAction(HostType.SNS_HOST,"snsuser/usersByFollowed"),
				deviceToken, contentType,
				getSignedUuid(), json, signature, deviceModel,
				timestamp, appPackage, appVersion, osVersion,
				area, longitude, latitude, imei, ulongitude,
				ulatitude, "xiaomi");

	}
	//关注某人
	public rx.Observable<SnsUserResultResp> followUser(Map<String, ? extends Object> map){
		String json;

		if (map != null && map.size() != 0) {
			Gson gson = new Gson();
			json = gson.toJson(map);
		} else {
			Gson gson = new Gson();
			json = gson.toJson(new HashMap<String, String>());
		}

		// followUser and unfollowUser return SnsUserResultResp, while the two list calls return
		// SnsUsersResp; the JSON and header handling is identical.
		return service.followUser(MyHttpUtils.getUrlByAction(HostType.SNS_HOST,"snsuser/userFollowed"),
				deviceToken, contentType,
				getSignedUuid(), json, signature, deviceModel,
				timestamp, appPackage, appVersion, osVersion,
				area, longitude, latitude, imei, ulongitude,
				ulatitude, "xiaomi");

	}

	//取消关注某人
	public rx.Observable<SnsUserResultResp> unfollowUser(Map<String, ? extends Object> map){
		String json;

		if (map != null && map.size() != 0) {
			Gson gson = new Gson();
			json = gson.toJson(map);
		} else {
			Gson gson = new Gson();
			json = gson.toJson(new HashMap<String, String>());
		}

		return service.unfollowUser(MyHttpUtils.getUrlByAction(HostType.SNS_HOST,"snsuser/userUnFollowed"),
				deviceToken, contentType,
				getSignedUuid(), json, signature, deviceModel,
				timestamp, appPackage, appVersion, osVersion,
				area, longitude, latitude, imei, ulongitude,
				ulatitude, "xiaomi");

	}


}
