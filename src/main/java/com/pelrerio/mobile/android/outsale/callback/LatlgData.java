/*
 * Both values are set once in the constructor and have only getters, so a point cannot change
 * after creation.
 */
package com.pelrerio.mobile.android.outsale.callback;

import java.io.Serializable;

/**
 * One point (latitude, longitude) of a store's delivery area, passed on in an Intent.
 */
public class LatlgData implements Serializable {
    private double lat;
    private double lg;

    public LatlgData(double lat, double lg) {
        this.lat = lat;
        this.lg = lg;
    }

    public double getLat() {
        return lat;
    }

    public double getLg() {
        return lg;
    }
}
