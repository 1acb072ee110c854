/*
 * Receives AMap service results: one reverse-geocoded address, or a list of PoiItem results.
 */
package com.pelrerio.mobile.android.outsale.callback;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;

import java.util.List;

public interface GeocodeCallback {
    void onRegeocodeResult(RegeocodeAddress regeocodeResult);
    void onPoiResult(List<PoiItem> pois);
}
