// Stand-in for AMap's location client (com.amap.api:location), whose positioning asks AMap's own servers (a device
// service that can't be had here). startLocation takes the device's fix from the LocationManager (the providers of
// the option's mode, with the app's location permission) and has the fix's address reverse-geocoded by the search
// client (GeocodeSearch, AMap's web service); the listener hears on the main thread. Without permission, provider,
// fix or address it hears an error code and its text. The fix's coordinates are passed on as the device gives them.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

public class AMapLocationClient {
    static final int ERROR_CONNECTION = 4;
    static final int ERROR_PERMISSION = 12;
    static final int ERROR_NO_FIX = 13;
    /** Between two answers when the option asks for more than one. */
    static final long INTERVAL_MILLIS = 2000;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        main.post(this::locate);
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void locate() {
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean allowed = false;
        boolean on = false;
        for (String provider : option.mode.providers) {
            if (!permitted(provider)) {
                continue;
            }
            allowed = true;
            if (!locations.isProviderEnabled(provider)) {
                continue;
            }
            on = true;
            // getLastKnownLocation asks for no new fix. A device with none cached therefore
            // answers an error here even when its provider is on.
            Location fix = locations.getLastKnownLocation(provider);
            if (fix != null) {
                // The coordinates stay as Android's Location gives them, in WGS-84. AMap's client
                // converts positions inside mainland China to GCJ-02.
                geocode(new AMapLocation(fix));
                return;
            }
        }
        answer(!allowed ? new AMapLocation(ERROR_PERMISSION, "缺少定位权限")
                : !on ? new AMapLocation(ERROR_NO_FIX, "定位失败，设备的定位服务已关闭")
                : new AMapLocation(ERROR_NO_FIX, "定位失败，设备还没有位置"));
    }

    private boolean permitted(String provider) {
        return granted(Manifest.permission.ACCESS_FINE_LOCATION)
                || (LocationManager.NETWORK_PROVIDER.equals(provider) && granted(Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private void geocode(final AMapLocation location) {
        GeocodeSearch search = new GeocodeSearch(context);
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int code) {
                if (code != 1000) {
                    answer(new AMapLocation(ERROR_CONNECTION, "定位失败，逆地理编码出错：" + code));
                    return;
                }
                RegeocodeAddress a = result.getRegeocodeAddress();
                // a city that is a province of its own (Shanghai) is named by its province
                String city = a.getCity() == null || a.getCity().isEmpty() ? a.getProvince() : a.getCity();
                location.setAddress(a.getAdCode(), city, a.getDistrict(), a.getFormatAddress());
                answer(location);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int code) {
            }
        });
        search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(location.getLatitude(), location.getLongitude()),
                1000, GeocodeSearch.AMAP));
    }

    private void answer(final AMapLocation location) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started || listener == null) {
                    return;
                }
                if (option.onceLocation) {
                    started = false;
                } else {
                    main.postDelayed(AMapLocationClient.this::locate, INTERVAL_MILLIS);
                }
                listener.onLocationChanged(location);
            }
        });
    }
}
