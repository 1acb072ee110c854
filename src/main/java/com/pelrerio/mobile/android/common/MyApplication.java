/*
 * onCreate stores the instance and the screen width, starts Fresco and the app preferences, and
 * opens the preferences store. Every static getter depends on onCreate having run, and
 * getAppContext and getContext dereference the instance directly. The preferences store and the
 * search history cache are each created once, on first use, and then shared. Most of the other
 * accessors are alternate names that lead to them. The public fields only carry data between
 * screens while the process lives; nothing here saves them.
 */
package com.pelrerio.mobile.android.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.pelrerio.mobile.android.common.download.AppPreferences;
import com.pelrerio.mobile.android.mall.cache.SearchHistoryCache;
import com.pelrerio.mobile.android.outsale.model.ServiceInfo;
import com.pelrerio.mobile.android.outsale.poi.OutsaleInfo;
import com.pelrerio.mobile.android.outsale.router.DraftStore;
import com.pelrerio.mobile.android.outsale.support.common.CityInfo;
import com.pelrerio.mobile.android.outsale.util.LocationInfo;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.protocol.common.page.FloorListResp;
import com.pelrerio.mobile.protocol.mall.Product;

import java.util.List;

/**
 * The application class named in the manifest. It keeps the one instance, the shared stores
 * (preferences, search history) and the values the screens hand to each other through it
 * (floor lists, cart recommendations, the last location fix).
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate and null before it, so static getters called earlier return null or throw.
     */
    private static MyApplication instance;
    /**
     * Shared by every preferences getter below; created on first use by getOutsaleHelper.
     */
    private static OutsalePreferences outsaleHelper;
    private static SearchHistoryCache mallHelper;

    /** Screen width in pixels, read once at start. */
    public int screenWidth;
    /** Last mall floors and home floors loaded, shared between the tabs that show them. */
    public FloorListResp floorList;
    public FloorListResp homeFloorList;
    /** Cart recommendations, loaded once and reused by the cart screens. */
    public List<Product> products;
    /** Set once the version check has run, so it is not repeated. */
    public boolean inited;
    /** Analytics server address; none is configured. */
    public String sensorsServerUrl;
    /**
     * Holds only this run's fix and stays null until setLocationInfo is called.
     */
    private LocationInfo locationInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        // Fresco must be initialised before any of its drawee views are inflated, and onCreate
        // runs before any activity.
        Fresco.initialize(this);
        AppPreferences.init(this);
        // Opens the preferences store at start, so later getters find it already created.
        getOutsaleHelper();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static MyApplication getApplication() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * The app's one preferences store, opened on first use. getPreferences, getSNSHelper,
     * getUserManager and getUserSession name the same store.
     */
    public static OutsalePreferences getOutsaleHelper() {
        if (outsaleHelper == null) {
            OutsalePreferences prefs = new OutsalePreferences();
            // The store is stored in the field only after init returns. If init throws, the field
            // stays null and the next call tries again.
            prefs.init();
            outsaleHelper = prefs;
        }
        return outsaleHelper;
    }

    public static OutsalePreferences getPreferences() {
        return getOutsaleHelper();
    }

    public static OutsalePreferences getSNSHelper() {
        return getOutsaleHelper();
    }

    public static OutsalePreferences getUserManager() {
        return getOutsaleHelper();
    }

    public static OutsalePreferences getUserSession() {
        return getOutsaleHelper();
    }

    /** The same preferences store, under the names of the draft cleanup and the server switch screen. */
    public static DraftStore getDraftStore() {
        // Unlike the getters above, this is not cached: each call opens the shared preferences
        // store and then returns a new DraftStore, initialised afresh.
        getOutsaleHelper();
        DraftStore store = new DraftStore();
        store.init();
        return store;
    }

    public static DraftStore getConfigStore() {
        return getDraftStore();
    }

    /** The mall's search history store, opened on first use. */
    public static SearchHistoryCache getMallHelper() {
        if (mallHelper == null) {
            SearchHistoryCache cache = new SearchHistoryCache();
            cache.open();
            mallHelper = cache;
        }
        return mallHelper;
    }

    public boolean isLogin() {
        return getOutsaleHelper().isLogin();
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    /** A logged-in user with stored member data is a member. */
    public boolean isMember() {
        // A logged-in user without stored member data is not a member.
        return isLogin() && getOutsaleHelper().getMemberDataBean() != null;
    }

    public boolean isVipMode() {
        return isMember();
    }

    /** The stored app configuration. */
    public OutsaleInfo getOutsaleInfo() {
        return getOutsaleHelper().getAppConfigBean();
    }

    /** The customer service page of the stored app configuration, or null without one. */
    public ServiceInfo getServiceInfo() {
        OutsaleInfo info = getOutsaleInfo();
        // Only the customer service URL is copied, into a new ServiceInfo on each call.
        return info == null ? null : new ServiceInfo(info.getCustomerServiceUrl());
    }

    /** The last fix of this run, else the stored one, else the empty default that requests fall back to. */
    public LocationInfo getLocationInfo() {
        if (locationInfo != null) {
            return locationInfo;
        }
        LocationInfo stored = getOutsaleHelper().getAuto();
        // The stored or default fix is only returned here and never becomes this run's fix, so
        // getCityInfo still returns null until setLocationInfo is called.
        return stored != null ? stored : getOutsaleHelper().getDefaultLocation();
    }

    public void setLocationInfo(LocationInfo info) {
        this.locationInfo = info;
    }

    /** The city of the last location fix, or null before the first fix. */
    public CityInfo getCityInfo() {
        // Uses only this run's fix, not the stored or default one that getLocationInfo falls back
        // to.
        if (locationInfo == null) {
            return null;
        }
        CityInfo city = new CityInfo();
        city.setCityName(locationInfo.getCity());
        city.setCityCode(locationInfo.getAdCode());
        return city;
    }

    /** Called when the network is back: tells the open screens with a local broadcast. */
    public void onNetworkAvailable() {
        // Only receivers registered with LocalBroadcastManager for the action "NetworkAvailable"
        // get this; it does not reach other apps or receivers registered system-wide.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("NetworkAvailable"));
    }
}
