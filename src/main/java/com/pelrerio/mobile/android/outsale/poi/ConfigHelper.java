/*
 * Reads the stored manual location afresh through MyApplication's outsale helper on every call.
 * Neither getter caches the value.
 */
package com.pelrerio.mobile.android.outsale.poi;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.outsale.util.ManualLocation;

/**
 * The position to use when the device may not locate itself: the one the user picked by hand,
 * as OutsalePreferences stores it; 0 when none is stored.
 */
public class ConfigHelper {

    public double getLatitude() {
        ManualLocation man = MyApplication.getOutsaleHelper().getMan();
        // 0 stands for "no stored location"; the caller gets no other sign that none exists.
        return man == null ? 0 : man.getLatitude();
    }

    public double getLongitude() {
        ManualLocation man = MyApplication.getOutsaleHelper().getMan();
        return man == null ? 0 : man.getLongitude();
    }
}
