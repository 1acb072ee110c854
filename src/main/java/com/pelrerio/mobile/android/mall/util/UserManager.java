/*
 * Backs every getter and setter with one private SharedPreferences file, reached through a lazily
 * built singleton bound to the application context. Each setter makes its own edit and applies it,
 * so memory sees the value at once while the disk write happens in the background. Getters return
 * "", false or 0 when a key was never written, and review counts are kept as one JSON string.
 */
package com.pelrerio.mobile.android.mall.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.protocol.mall.ReviewCount;

import java.util.List;

/**
 * The signed-in user's details, kept in one SharedPreferences file and written at once. Several
 * setters are other names for the same value (avatar, logo; user name, nick name; type, level).
 */
public class UserManager {
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_NAME = "userName";
    private static final String KEY_TYPE = "userType";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_LOGIN = "login";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_SEARCH_TYPE = "searchType";
    private static final String KEY_FINGERPRINT = "fingerprint";
    private static final String KEY_SMS_TIME = "lastSmsCodeTime";
    private static final String KEY_REVIEW_COUNTS = "reviewCounts";

    private static UserManager instance;
    private final SharedPreferences prefs;

    private UserManager(Context context) {
        // The file is named after this class's full name, so renaming or moving the class starts a
        // new, empty file.
        prefs = context.getSharedPreferences(UserManager.class.getName(), Context.MODE_PRIVATE);
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            // The application context is held for the life of the process, so no screen is kept
            // alive by this object.
            instance = new UserManager(MyApplication.getAppContext());
        }
        return instance;
    }

    /** The current user's record; the same object as getInstance(). */
    public static UserManager getUserInfo() {
        return getInstance();
    }

    private void put(String key, String value) {
        // Passing null removes the key, so the matching getter then returns its default "".
        prefs.edit().putString(key, value).apply();
    }

    public String getUserId() {
        return prefs.getString(KEY_USER_ID, "");
    }

    public void setUserId(String userId) {
        put(KEY_USER_ID, userId);
    }

    public String getUid() {
        return getUserId();
    }

    public String getAvatar() {
        return prefs.getString(KEY_AVATAR, "");
    }

    public String getAvatarUrl() {
        return getAvatar();
    }

    public void setAvatar(String avatar) {
        put(KEY_AVATAR, avatar);
    }

    public void setAvatarImage(String avatar) {
        setAvatar(avatar);
    }

    public void setLogo(String logo) {
        setAvatar(logo);
    }

    public void setUserLogo(String logo) {
        setAvatar(logo);
    }

    public String getUserName() {
        return prefs.getString(KEY_NAME, "");
    }

    public void setUserName(String name) {
        put(KEY_NAME, name);
    }

    public void setNickName(String name) {
        setUserName(name);
    }

    /**
     * Another name for setUserName.
     */
    public void setUserNackName(String name) {
        setUserName(name);
    }

    public String getType() {
        return prefs.getString(KEY_TYPE, "");
    }

    public void setType(String type) {
        put(KEY_TYPE, type);
    }

    public void setUserType(String type) {
        setType(type);
    }

    /**
     * The level is stored under the same key as the type, so it overwrites it.
     */
    public void setUserLevel(String level) {
        setType(level);
    }

    public String getToken() {
        return prefs.getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        put(KEY_TOKEN, token);
    }

    /** The value a forced-logout push names the session by: the session token. */
    public String getVerify() {
        return getToken();
    }

    /**
     * This flag is stored apart from the token, so setLoggedIn(false) leaves the token in place.
     */
    public boolean isLoggedIn() {
        return prefs.getBoolean(KEY_LOGIN, false);
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean(KEY_LOGIN, loggedIn).apply();
    }

    public void setLogin(boolean login) {
        setLoggedIn(login);
    }

    public String getUserEmail() {
        return prefs.getString(KEY_EMAIL, "");
    }

    public String getSearchType() {
        return prefs.getString(KEY_SEARCH_TYPE, "");
    }

    public boolean isFingerprintEnabled() {
        return prefs.getBoolean(KEY_FINGERPRINT, false);
    }

    public void setFingerprintEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_FINGERPRINT, enabled).apply();
    }

    /** When the last SMS code was asked for, in milliseconds; 0 when none is running. */
    public long getLastSmsCodeTime() {
        return prefs.getLong(KEY_SMS_TIME, 0L);
    }

    public void setLastSmsCodeTime(long time) {
        prefs.edit().putLong(KEY_SMS_TIME, time).apply();
    }

    public void setCountdownTime(long time) {
        setLastSmsCodeTime(time);
    }

    public List<ReviewCount> getReviewCounts() {
        // Both absent and empty give null, so callers must check before use.
        String json = prefs.getString(KEY_REVIEW_COUNTS, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The TypeToken keeps the element type, so the entries come back as ReviewCount rather
        // than generic maps.
        return new Gson().fromJson(json, new TypeToken<List<ReviewCount>>() {
        }.getType());
    }

    public void setReviewCounts(List<ReviewCount> counts) {
        // A null list is stored as "", which getReviewCounts reads back as null.
        put(KEY_REVIEW_COUNTS, counts == null ? "" : new Gson().toJson(counts));
    }
}
