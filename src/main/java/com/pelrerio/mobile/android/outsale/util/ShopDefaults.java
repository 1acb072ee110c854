package com.pelrerio.mobile.android.outsale.util;

import com.pelrerio.mobile.android.common.MyApplication;

/**
 * Reads shop rating values from the outsale helper in this order: the primary rating, then the
 * fallback, then the default.
 */
public class ShopDefaults {
    /**
     * The primary score is used only when it is above 0. A null primary, or a score of 0, below 0
     * or NaN, falls to the fallback, or to the default if there is no fallback.
     */
    public static double getRatingScore() {
        double result = 0.0;
        if (MyApplication.getOutsaleHelper().getPrimaryRating() == null || !(MyApplication.getOutsaleHelper().getPrimaryRating().getScore() > 0.0)) {
            if (MyApplication.getOutsaleHelper().getFallbackRating() == null) {
                result = MyApplication.getOutsaleHelper().getDefaultRating().getScore();
            } else {
                result = MyApplication.getOutsaleHelper().getFallbackRating().getScore();
            }
        } else {
            if (MyApplication.getOutsaleHelper().getPrimaryRating() == null) {
                result = MyApplication.getOutsaleHelper().getDefaultRating().getScore();
            } else {
                result = MyApplication.getOutsaleHelper().getPrimaryRating().getScore();
            }
        }
        return result;
    }

    /**
     * Same order as getRatingScore, tested on the level instead.
     */
    public static double getRatingLevel() {
        double level = 0.0;
        MyApplication.getOutsaleHelper().getPrimaryRating();
        if (MyApplication.getOutsaleHelper().getPrimaryRating() == null || !(MyApplication.getOutsaleHelper().getPrimaryRating().getLevel() > 0.0)) {
            if (MyApplication.getOutsaleHelper().getFallbackRating() == null) {
                level = MyApplication.getOutsaleHelper().getDefaultRating().getLevel();
            } else {
                level = MyApplication.getOutsaleHelper().getFallbackRating().getLevel();
            }
        } else {
            if (MyApplication.getOutsaleHelper().getPrimaryRating() == null) {
                level =  MyApplication.getOutsaleHelper().getDefaultRating().getLevel();
            } else {
                level = MyApplication.getOutsaleHelper().getPrimaryRating().getLevel();
            }
        }
        return level;
    }

    /**
     * Reads from the application instance's cached rating, not from the helper's order.
     */
    public static double getCachedScore() {
        return  MyApplication.getInstance().getLocationInfo().getScore();
    }

    public static double getCachedLevel() {
        return  MyApplication.getInstance().getLocationInfo().getLevel();
    }

    /**
     * A non-null primary tag wins even when it is empty. Only null falls to the fallback, then to
     * the default.
     */
    public static String getRatingTag() {
        String ratingTag = "";
        if (MyApplication.getOutsaleHelper().getPrimaryRating() == null || MyApplication.getOutsaleHelper().getPrimaryRating().getTag() == null) {
            if (MyApplication.getOutsaleHelper().getFallbackRating() == null) {
                ratingTag = MyApplication.getOutsaleHelper().getDefaultRating().getTag();
            } else {
                ratingTag =  MyApplication.getOutsaleHelper().getFallbackRating().getTag();
            }
        } else {
            if (MyApplication.getOutsaleHelper().getPrimaryRating() == null) {
                ratingTag = MyApplication.getOutsaleHelper().getDefaultRating().getTag();
            } else {
                ratingTag = MyApplication.getOutsaleHelper().getPrimaryRating().getTag();
            }
        }
        return ratingTag;
    }

    /**
     * Same null-only order as getRatingTag, applied to the label.
     */
    public static String getRatingLabel() {
        String ratingLabel = "";
        if (MyApplication.getOutsaleHelper().getPrimaryRating() == null || MyApplication.getOutsaleHelper().getPrimaryRating().getLabel() == null) {
            if (MyApplication.getOutsaleHelper().getFallbackRating() == null) {
                ratingLabel = MyApplication.getOutsaleHelper().getDefaultRating().getLabel();
            } else {
                ratingLabel =  MyApplication.getOutsaleHelper().getFallbackRating().getLabel();
            }
        } else {
            if (MyApplication.getOutsaleHelper().getPrimaryRating() == null) {
                ratingLabel = MyApplication.getOutsaleHelper().getDefaultRating().getLabel();
            } else {
                ratingLabel =  MyApplication.getOutsaleHelper().getPrimaryRating().getLabel();
            }
        }
        return ratingLabel;
    }
}
