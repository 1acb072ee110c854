// Stand-in for AMap's location client (com.amap.api:location): the options of AMapLocationClient. The mode picks the
// device's providers (Battery_Saving: the network provider; Hight_Accuracy: GPS, then network).
package com.amap.api.location;

import android.location.LocationManager;

public class AMapLocationClientOption {
    /**
     * There is no Device_Sensors mode here; AMap's enum also has that mode, which uses GPS alone.
     */
    public enum AMapLocationMode {
        Battery_Saving(LocationManager.NETWORK_PROVIDER),
        Hight_Accuracy(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER);

        final String[] providers;

        AMapLocationMode(String... providers) {
            this.providers = providers;
        }
    }

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    boolean onceLocation;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    /** The stand-in keeps no fixes of its own: each answer is the device's current one, cache or not. */
    public AMapLocationClientOption setLocationCacheEnable(boolean locationCacheEnable) {
        return this;
    }
}
