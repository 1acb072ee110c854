/*
 * Delivers one coordinate pair as doubles, latitude first, then longitude.
 */
package com.pelrerio.mobile.android.outsale.callback;

public interface CoordinateCallback {
    void onCoordinate(double latitude,double longitude);
}
