// Stand-in for AMap's location client (com.amap.api:location): the listener that AMapLocationClient answers.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
