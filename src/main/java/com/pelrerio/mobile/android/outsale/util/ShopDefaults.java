package com.pelrerio.mobile.android.outsale.util;

import com.pelrerio.mobile.android.common.MyApplication;

/**
 * Reads the position the requests send from the outsale helper in this order: the automatic fix,
 * then the place picked by hand, then the empty default.
 */
public class ShopDefaults {
    /**
     * The primary longitude is used only when it is above 0. A null primary, or a longitude of 0,
     * below 0 or NaN, falls to the fallback, or to the default if there is no fallback.
     */
    public static double getLongitude() {
        double longitude = 0.0;
        if (MyApplication.getOutsaleHelper().getPrimaryLocation() == null || !(MyApplication.getOutsaleHelper().getPrimaryLocation().getLongitude() > 0.0)) {
            if (MyApplication.getOutsaleHelper().getFallbackLocation() == null) {
                longitude = MyApplication.getOutsaleHelper().getDefaultLocation().getLongitude();
            } else {
                longitude = MyApplication.getOutsaleHelper().getFallbackLocation().getLongitude();
            }
        } else {
            if (MyApplication.getOutsaleHelper().getPrimaryLocation() == null) {
                longitude = MyApplication.getOutsaleHelper().getDefaultLocation().getLongitude();
            } else {
                longitude = MyApplication.getOutsaleHelper().getPrimaryLocation().getLongitude();
            }
        }
        return longitude;
    }

    /**
     * Same order as getLongitude, tested on the latitude instead.
     */
    public static double getLatitude() {
        double latitude = 0.0;
        MyApplication.getOutsaleHelper().getPrimaryLocation();
        if (MyApplication.getOutsaleHelper().getPrimaryLocation() == null || !(MyApplication.getOutsaleHelper().getPrimaryLocation().getLatitude() > 0.0)) {
            if (MyApplication.getOutsaleHelper().getFallbackLocation() == null) {
                latitude = MyApplication.getOutsaleHelper().getDefaultLocation().getLatitude();
            } else {
                latitude = MyApplication.getOutsaleHelper().getFallbackLocation().getLatitude();
            }
        } else {
            if (MyApplication.getOutsaleHelper().getPrimaryLocation() == null) {
                latitude =  MyApplication.getOutsaleHelper().getDefaultLocation().getLatitude();
            } else {
                latitude = MyApplication.getOutsaleHelper().getPrimaryLocation().getLatitude();
            }
        }
        return latitude;
    }

    /**
     * Reads from the application instance's cached location, not from the helper's order.
     */
    public static double getCachedLongitude() {
        return  MyApplication.getInstance().getLocationInfo().getLongitude();
    }

    public static double getCachedLatitude() {
        return  MyApplication.getInstance().getLocationInfo().getLatitude();
    }

    /**
     * A non-null primary tag wins even when it is empty. Only null falls to the fallback, then to
     * the default.
     */
    public static String getCity() {
        String city = "";
        if (MyApplication.getOutsaleHelper().getPrimaryLocation() == null || MyApplication.getOutsaleHelper().getPrimaryLocation().getCity() == null) {
            if (MyApplication.getOutsaleHelper().getFallbackLocation() == null) {
                city = MyApplication.getOutsaleHelper().getDefaultLocation().getCity();
            } else {
                city =  MyApplication.getOutsaleHelper().getFallbackLocation().getCityName();
            }
        } else {
            if (MyApplication.getOutsaleHelper().getPrimaryLocation() == null) {
                city = MyApplication.getOutsaleHelper().getDefaultLocation().getCity();
            } else {
                city = MyApplication.getOutsaleHelper().getPrimaryLocation().getCity();
            }
        }
        return city;
    }

    /**
     * Same null-only order as getCity, applied to the area code.
     */
    public static String getAdCode() {
        String adCode = "";
        if (MyApplication.getOutsaleHelper().getPrimaryLocation() == null || MyApplication.getOutsaleHelper().getPrimaryLocation().getAdCode() == null) {
            if (MyApplication.getOutsaleHelper().getFallbackLocation() == null) {
                adCode = MyApplication.getOutsaleHelper().getDefaultLocation().getAdCode();
            } else {
                adCode =  MyApplication.getOutsaleHelper().getFallbackLocation().getAdCode();
            }
        } else {
            if (MyApplication.getOutsaleHelper().getPrimaryLocation() == null) {
                adCode = MyApplication.getOutsaleHelper().getDefaultLocation().getAdCode();
            } else {
                adCode =  MyApplication.getOutsaleHelper().getPrimaryLocation().getAdCode();
            }
        }
        return adCode;
    }
}
