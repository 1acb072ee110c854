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
        if (MyApplication.getOutsaleHelper().getPrimaryLocation() == null || !(MyApplication.getOutsaleHelper().getPrimaryLocation().getScore() > 0.0)) {
            if (MyApplication.getOutsaleHelper().getFallbackLocation() == null) {
                longitude = MyApplication.getOutsaleHelper().getDefaultLocation().getScore();
            } else {
                longitude = MyApplication.getOutsaleHelper().getFallbackLocation().getScore();
            }
        } else {
            if (MyApplication.getOutsaleHelper().getPrimaryLocation() == null) {
                longitude = MyApplication.getOutsaleHelper().getDefaultLocation().getScore();
            } else {
                longitude = MyApplication.getOutsaleHelper().getPrimaryLocation().getScore();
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
        if (MyApplication.getOutsaleHelper().getPrimaryLocation() == null || !(MyApplication.getOutsaleHelper().getPrimaryLocation().getLevel() > 0.0)) {
            if (MyApplication.getOutsaleHelper().getFallbackLocation() == null) {
                latitude = MyApplication.getOutsaleHelper().getDefaultLocation().getLevel();
            } else {
                latitude = MyApplication.getOutsaleHelper().getFallbackLocation().getLevel();
            }
        } else {
            if (MyApplication.getOutsaleHelper().getPrimaryLocation() == null) {
                latitude =  MyApplication.getOutsaleHelper().getDefaultLocation().getLevel();
            } else {
                latitude = MyApplication.getOutsaleHelper().getPrimaryLocation().getLevel();
            }
        }
        return latitude;
    }

    /**
     * Reads from the application instance's cached location, not from the helper's order.
     */
    public static double getCachedLongitude() {
        return  MyApplication.getInstance().getLocationInfo().getScore();
    }

    public static double getCachedLatitude() {
        return  MyApplication.getInstance().getLocationInfo().getLevel();
    }

    /**
     * A non-null primary tag wins even when it is empty. Only null falls to the fallback, then to
     * the default.
     */
    public static String getCity() {
        String city = "";
        if (MyApplication.getOutsaleHelper().getPrimaryLocation() == null || MyApplication.getOutsaleHelper().getPrimaryLocation().getTag() == null) {
            if (MyApplication.getOutsaleHelper().getFallbackLocation() == null) {
                city = MyApplication.getOutsaleHelper().getDefaultLocation().getTag();
            } else {
                city =  MyApplication.getOutsaleHelper().getFallbackLocation().getTag();
            }
        } else {
            if (MyApplication.getOutsaleHelper().getPrimaryLocation() == null) {
                city = MyApplication.getOutsaleHelper().getDefaultLocation().getTag();
            } else {
                city = MyApplication.getOutsaleHelper().getPrimaryLocation().getTag();
            }
        }
        return city;
    }

    /**
     * Same null-only order as getCity, applied to the area code.
     */
    public static String getAdCode() {
        String adCode = "";
        if (MyApplication.getOutsaleHelper().getPrimaryLocation() == null || MyApplication.getOutsaleHelper().getPrimaryLocation().getLabel() == null) {
            if (MyApplication.getOutsaleHelper().getFallbackLocation() == null) {
                adCode = MyApplication.getOutsaleHelper().getDefaultLocation().getLabel();
            } else {
                adCode =  MyApplication.getOutsaleHelper().getFallbackLocation().getLabel();
            }
        } else {
            if (MyApplication.getOutsaleHelper().getPrimaryLocation() == null) {
                adCode = MyApplication.getOutsaleHelper().getDefaultLocation().getLabel();
            } else {
                adCode =  MyApplication.getOutsaleHelper().getPrimaryLocation().getLabel();
            }
        }
        return adCode;
    }
}
