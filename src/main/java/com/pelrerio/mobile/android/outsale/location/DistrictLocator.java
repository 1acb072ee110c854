/*
 * Gets one device position from the AMap location client and passes its longitude and latitude to
 * a caller's callback. It also runs keyword district searches, whose results go straight to a
 * caller's listener. One eagerly created instance is shared, so each start call replaces the
 * client and callback fields that the listener reads later.
 */
package com.pelrerio.mobile.android.outsale.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.pelrerio.mobile.android.outsale.callback.CoordinateCallback;

public class DistrictLocator {
	private static final DistrictLocator INSTANCE = new DistrictLocator();
	public AMapLocationClient locationClient;
	public AMapLocationClientOption clientOption;
	private CoordinateCallback callback;
	private Context context;

	/**
	 * Stops the client before anything else. Only fixes with error code 0 are reported, longitude
	 * first; a failed fix reaches no callback.
	 */
	private AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			locationClient.stopLocation();
			if (aMapLocation.getErrorCode() == 0) {
				callback.onCoordinate(aMapLocation.getLongitude(),
						aMapLocation.getLatitude());
			}
		}
	};

	public void start(Context context, CoordinateCallback callback) {
		this.context = context;
		this.callback = callback;

		clientOption = new AMapLocationClientOption();
		locationClient = new AMapLocationClient(context);
		clientOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// The later mode call is the one the option keeps, so Battery_Saving is the mode applied.
		clientOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		// Asks for one fix per start, not taken from cache; each start builds a fresh client and
		// option.
		clientOption.setOnceLocation(true);
		clientOption.setLocationCacheEnable(false);
		locationClient.setLocationListener(locationListener);
		locationClient.setLocationOption(clientOption);
		locationClient.startLocation();
	}

	public static DistrictLocator getInstance() {
		return INSTANCE;
	}

	/**
	 * 行政区域查询
	 */
	public void searchDistricts(Context context, int districtLevel,
			String districtKeywords,
			DistrictSearch.OnDistrictSearchListener onDistrictSearchListener) {
		DistrictSearch search = new DistrictSearch(context);
		DistrictSearchQuery query = new DistrictSearchQuery();
		query.setKeywords(districtKeywords);// 传入关键字

		query.setShowBoundary(false);// 返回中心点
		query.setShowChild(true);// 返回下级
		search.setQuery(query);
		search.setOnDistrictSearchListener(onDistrictSearchListener);
		search.searchDistrictAsyn();// 异步搜索
	}
}
