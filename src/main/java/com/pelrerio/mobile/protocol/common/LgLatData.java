/*
 * Serializable coordinate pair of two doubles. It is nested in UserAddress.
 */
package com.pelrerio.mobile.protocol.common;

import java.io.Serializable;

public class LgLatData implements Serializable {

    /**
     * Both values default to 0.0, so an unset position cannot be told apart from a real 0,0 point.
     */
    private double lat;
    private double lg;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLg() {
        return lg;
    }

    public void setLg(double lg) {
        this.lg = lg;
    }
}
