/*
 * Reports a picked place: address only, or address, city and coordinates.
 */
package com.pelrerio.mobile.android.outsale.callback;

public interface LocationCallback {
    public void onAddressSelected(String address);

    public void onLocationSelected(String address,String city,double latitude,double longitude);
}
