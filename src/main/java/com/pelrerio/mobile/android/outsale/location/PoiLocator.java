/*
 * Finds the device position once, stores it as the app's automatic location, then reverse-geocodes
 * a point to get a nearby place name for the caller. It also runs keyword and area-bounded place
 * searches and turns the AMap results into OutsaleLocation lists. One lazily created instance
 * shares its context, client and callback fields, so each start or search replaces the stored
 * context, and start replaces the callback the listener later calls. All results arrive through
 * callbacks after the call has returned.
 */
package com.pelrerio.mobile.android.outsale.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.outsale.callback.GeocodeCallback;
import com.pelrerio.mobile.android.outsale.callback.LocationCallback;
import com.pelrerio.mobile.android.outsale.callback.SearchCallback;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.util.LocationInfo;
import com.pelrerio.mobile.android.outsale.util.ManualLocation;
import com.pelrerio.mobile.android.outsale.util.ShopDefaults;
import com.pelrerio.mobile.android.outsale.poi.OutsaleLocation;

import java.util.ArrayList;
import java.util.List;

public class PoiLocator {

    /**
     * A null fix is ignored and reaches no callback. An error code other than 0 sends the error
     * text to onAddressSelected; code 0 saves the fix and then reverse-geocodes.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(final AMapLocation location) {
            locationClient.stopLocation();
            if (location != null) {
                if (location.getErrorCode() == 0) {
                    // Reuses the stored automatic location when there is one, so its other fields
                    // carry over; otherwise it starts from an empty LocationInfo.
                    final OutsalePreferences outsaleHelper = MyApplication.getOutsaleHelper();
                    LocationInfo info = outsaleHelper.getAuto();
                    if (info == null) {
                        info = new LocationInfo();
                    }
                    info.setLongitude(location.getLongitude());
                    info.setLatitude(location.getLatitude());
                    info.setAdCode(location.getAdCode());
                    info.setCity(location.getCity());
                    info.setDistrict(location.getDistrict());
                    info.setAddress(location.getAddress());

                    // The fix is published to the application object and saved as the automatic
                    // location, and the manual location is set to null. commit comes after all
                    // three setters.
                    MyApplication.getInstance().setLocationInfo(info);
                    outsaleHelper.setAutoLocation(info);
                    outsaleHelper.setManualLocation((ManualLocation)null);
                    outsaleHelper.commit();

                    // reverseGeocode chooses its own coordinates rather than this fix's, and it
                    // calls onPoiResult only on code 1000, so a failed lookup never reaches
                    // onLocationSelected.
                    reverseGeocode(context, new GeocodeCallback() {
                        @Override
                        public void onPoiResult(List<PoiItem> result) {
                            // Uses the first nearby place's text, or an empty string when the list
                            // is null or empty; the address and coordinates come from the fix
                            // itself.
                            String poiStr = (result == null || result.isEmpty()) ? "" : result.get(0).toString();
                            callback.onLocationSelected(poiStr, location.getAddress(), location.getLongitude(), location.getLatitude());
                        }

                        @Override
                        public void onRegeocodeResult(RegeocodeAddress addr) {

                        }
                    });
                } else {
                    callback.onAddressSelected(location.getErrorInfo());
                }
            }
        }
    };
    public AMapLocationClient locationClient;
    public AMapLocationClientOption clientOption;
    private Context context;
    private LocationCallback callback;
    private static PoiLocator instance = null;

    /**
     * Created on the first call; later calls return the same object.
     */
    public static PoiLocator getInstance() {
        if (instance == null) {
            instance = new PoiLocator();
        }

        return instance;
    }

    /**
     * A null context returns without starting anything. Each call builds a new client and
     * registers the shared listener, and the application context is kept so the locator holds no
     * reference to a caller's activity.
     */
    public void start(Context context, LocationCallback callback) {
        if (context == null) {
            return;
        }

        this.context = context.getApplicationContext();
        this.callback = callback;


        clientOption = new AMapLocationClientOption();
        locationClient = new AMapLocationClient(this.context);
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // Requests a single fix with the location cache off; the listener also stops the client
        // when that fix arrives.
        clientOption.setOnceLocation(true);
        clientOption.setLocationCacheEnable(false);
        locationClient.setLocationListener(locationListener);
        locationClient.setLocationOption(clientOption);
        locationClient.startLocation();
    }

    /**
     * Searches by keyword inside the city only. startIndex is passed minus one, so startIndex 1
     * requests page number 0, and count is the page size.
     */
    public void searchPoi(Context context, String city, String keywords, int startIndex, int count, SearchCallback callback) {
        this.context = context.getApplicationContext();
        PoiSearch.Query query = new PoiSearch.Query(keywords, "", city);
        query.setCityLimit(true);
        query.setPageNum(startIndex - 1);
        query.setPageSize(count);

        PoiSearch search = new PoiSearch(this.context, query);
        performSearch(search, callback);
    }


    /**
     * Works like searchPoi, but also filters by category and limits results to an area. A single
     * point becomes a 3000 meter circle around it, and any other count, including an empty list,
     * is used as a polygon of the points. Null keywords or a null category become empty strings.
     */
    public void searchPoiNearby(Context context,
                                String city,
                                String keywords,
                                List<LatLonPoint> searchNearPoints,
                                String categoryId,
                                int startIndex,
                                int count,
                                final SearchCallback callback) {
        this.context = context.getApplicationContext();

        if (keywords == null)
            keywords = "";

        if (categoryId == null)
            categoryId = "";

        PoiSearch.Query query = new PoiSearch.Query(keywords, categoryId, city);
        query.setCityLimit(true);
        query.setPageNum(startIndex - 1);
        query.setPageSize(count);

        PoiSearch search = new PoiSearch(this.context, query);

        if (searchNearPoints.size() == 1) {
            search.setBound(new PoiSearch.SearchBound(searchNearPoints.get(0), 3000));
        } else {
            search.setBound(new PoiSearch.SearchBound(searchNearPoints));
        }
        performSearch(search, callback);
    }

    private void performSearch(PoiSearch search, final SearchCallback callback) {
        try {
            search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int i) {

                    // Only code 1000 builds a result list; any other code calls onSearchFailed
                    // with a fixed message.
                    if (i == 1000) {

                        List<OutsaleLocation> locations = new ArrayList<OutsaleLocation>();

                        if (poiResult.getPois() != null && poiResult.getPois().size() > 0) {

                            List<PoiItem> poiItems = poiResult.getPois();
                            // Each place maps its title into city, snippet into district and
                            // adCode into address, plus its coordinates; code that reads these
                            // objects must use the same mapping.
                            for (PoiItem poi : poiResult.getPois()) {

                                OutsaleLocation shoppingBeanUtil1 = new OutsaleLocation();

                                shoppingBeanUtil1.setCity(poi.getTitle());
                                shoppingBeanUtil1.setDistrict(poi.getSnippet());
                                shoppingBeanUtil1.setAddress(poi.getAdCode());
                                shoppingBeanUtil1.setLongitude(poi.getLatLonPoint().getLongitude());
                                shoppingBeanUtil1.setLatitude(poi.getLatLonPoint().getLatitude());
                                locations.add(shoppingBeanUtil1);
                            }

                        } else if (poiResult.getSearchSuggestionKeywords() != null && poiResult.getSearchSuggestionKeywords().size() > 0) {
                            List<String> keywords = poiResult.getSearchSuggestionKeywords();

                            for (String str : keywords) {
                                OutsaleLocation shoppingBeanUtil = new OutsaleLocation();
                                shoppingBeanUtil.setCity(str);
                            }
                        }

                        // When no places come back, onSearchResult still runs, with an empty list.
                        callback.onSearchResult(locations);

                    } else {
                        callback.onSearchFailed("Get POi error");
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {
                }
            });
            search.searchPOIAsyn();
        } catch (Exception e) {
            // Setup or start failures are only printed, so the callback is never called for them.
            e.printStackTrace();
        }
    }

    /**
     * Reverse-geocodes one point within 1000 meters using AMap coordinates. On code 1000 it passes
     * the nearby places and then the full address to the callback; on any other code the callback
     * is not called. The context is also stored in the shared field.
     */
    public void reverseGeocode(Context context, final GeocodeCallback callback) {
        this.context = context.getApplicationContext();
        GeocodeSearch geocodeSearch = new GeocodeSearch(this.context);

        double latitude = 0;
        double longitude = 0;
        // If coarse-location permission is denied, the point comes from the preferences helper's
        // createHelper; otherwise it comes from ShopDefaults.
        if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            latitude = MyApplication.getOutsaleHelper().createHelper().getLatitude();
            longitude = MyApplication.getOutsaleHelper().createHelper().getLongitude();
        } else {
            latitude = ShopDefaults.getLatitude();
            longitude = ShopDefaults.getLongitude();
        }

        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude, longitude), 1000, GeocodeSearch.AMAP);
        try {
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                    if (i == 1000) {
                        RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
                        List<PoiItem> pois = regeocodeResult.getRegeocodeAddress().getPois();
                        callback.onPoiResult(pois);
                        callback.onRegeocodeResult(address);
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });

            geocodeSearch.getFromLocationAsyn(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
