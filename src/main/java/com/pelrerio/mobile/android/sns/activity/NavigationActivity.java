/*
 * Shows a 2D AMap map with a pull-to-refresh list of nearby stores and draws a walking route from
 * the user's position to a store. onCreate asks for coarse location permission on API 23 and
 * above, then initViews gets the map and starts PoiLocator. The locator callback stores the
 * coordinates in latitude/longitude, centres the map, adds a position marker and calls loadStores.
 * loadStores posts those coordinates to the store API, fills the adapter, marks every store on the
 * map and routes to the first one. Tapping a list item routes to that store instead, and every
 * route starts from the shared latitude/longitude fields, which stay 0.0 until a fix arrives.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.adapter.MallNearbyAdapter;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.callback.LocationCallback;
import com.pelrerio.mobile.android.outsale.location.PoiLocator;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.common.LgLatData;
import com.pelrerio.mobile.protocol.mall.StoreDetail;
import com.pelrerio.mobile.protocol.mall.StoreDetailListResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationActivity extends BaseActivity implements View.OnClickListener {

    private MapView mapView;
    private AMap map;
    private RecyclerView recyclerView;
    private SuperSwipeRefreshLayout refreshLayout;
    private TextView stateText;
    private ImageView pullAnime;
    private Animation pullAnimation;
    private MallNearbyAdapter adapter;
    private List<StoreDetail> stores;
    /**
     * Last position reported by PoiLocator. It is the start of every walking route and the
     * coordinates sent on pull-to-refresh, and it is 0.0 until the first callback.
     */
    private double latitude;
    private double longitude;
    /**
     * Route currently drawn. It is kept so the previous route can be removed before a new one is
     * added, which leaves at most one route on the map.
     */
    private WalkOverlay routeOverlay;
    private RelativeLayout noResultLayout;
    private EmptyLayout errorLayout;
    /**
     * Marker for the user's own position. The position button removes it before it asks for a new
     * fix.
     */
    private Marker locationMarker;
    /**
     * Callback for the fix started in initViews. Unlike the callback in onClick, it also calls
     * loadStores, so the first store list is fetched for this position.
     */
    private LocationCallback locationListener = new LocationCallback() {
        @Override
        public void onLocationSelected(String area, String addr, double lg, double lat) {
            //定位监听
            longitude = lg;
            latitude = lat;
            LatLng latLng = new LatLng(latitude, longitude);
            // Zoom 16 is used for every camera move in this screen, whether to the user or to a
            // store.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            //update marker
            BitmapDescriptor bdMarker = BitmapDescriptorFactory.fromResource(R.drawable.my_location);
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.icon(bdMarker);
            locationMarker = map.addMarker(options);
            //拉取门店
            loadStores(latitude, longitude);
        }

        @Override
        public void onAddressSelected(String s) {
            Log.i("test", s);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_nearby2);
        // 权限
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
        }
        mapView = (MapView) findViewById(R.id.a_map);
        // MapView gets onCreate with the saved state before initViews calls getMap on it.
        mapView.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page id, so each visible period is
        // reported as one start and one end.
        AnalticUtils.getInstance(this).onPageStart(1025);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // Only an explicit denial of the first permission closes the screen. An empty result
            // array, as for a cancelled request, leaves it open.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, "请给予定位权限", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalticUtils.getInstance(this).onPageEnd(1025);
    }

    private void initViews() {
        // The map is fetched and its zoom buttons hidden only once, so running initViews again
        // does not repeat this setup.
        if (map == null) {
            map = mapView.getMap();
            map.getUiSettings().setZoomControlsEnabled(false);
        }
        // Starts locating with locationListener, whose callback triggers the first store load.
        PoiLocator.getInstance().start(this, locationListener);
        refreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_position).setOnClickListener(this);
        noResultLayout = (RelativeLayout) findViewById(R.id.rl_noresult);
        errorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        errorLayout.setErrorType(2);
        initRefresh();
        initList();
    }

    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created without a list and given an empty one right away, before any
        // response arrives.
        adapter = new MallNearbyAdapter(this, null);
        recyclerView.setAdapter(adapter);
        adapter.addStores(new ArrayList<StoreDetail>());
        adapter.setItemClickListener(new MallNearbyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes stores, the list from the last successful response that was
                // also passed to the adapter. Until a response arrives stores is null and taps do
                // nothing.
                if (stores != null) {
                    LgLatData latData = stores.get(position).getLgLatData();
                    LatLng latLng = new LatLng(latData.getLat(), latData.getLg());
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                    //搜索
                    searchWalkRoute(latData);
                }
            }
        });
    }

    /**
     * 开始搜索步行路径规划方案
     */
    private void searchWalkRoute(LgLatData latData) {
        // A new RouteSearch is built for each request. The start is the last located position, and
        // the end is the store, with lat passed before lg as LatLonPoint expects.
        RouteSearch mRouteSearch = new RouteSearch(this);
        LatLonPoint endPoint = new LatLonPoint(latData.getLat(), latData.getLg());
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(latitude, longitude), endPoint);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
        mRouteSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
        mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

            }
            @Override
            public void onRideRouteSearched(com.amap.api.services.route.RideRouteResult result, int errorCode) {}

            @Override
            public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
                // Only the first path is drawn. A null result or an empty path list leaves the
                // current route on the map, whatever errorCode says.
                if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                    final WalkPath walkPath = result.getPaths().get(0);
                    // Removes the old route first so that routes from earlier taps do not stay on
                    // the map.
                    if (routeOverlay != null) {
                        routeOverlay.removeFromMap();
                    }
                    routeOverlay = new WalkOverlay(NavigationActivity.this, map, walkPath,
                            result.getStartPos(),
                            result.getTargetPos());
                    // Hides the step markers along the path, so only the line and its end points
                    // are shown.
                    routeOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                    routeOverlay.addToMap();
                }
            }
        });
    }

    private void initRefresh() {
        refreshLayout.setLoadMore(false);
        // The spinner is shown at once because a load starts on create. It is set again in post so
        // that it also takes effect after the layout has run.
        refreshLayout.setRefreshing(true);
        View header = View.inflate(this, R.layout.pull_header_view, null);
        pullAnime = (ImageView) header.findViewById(R.id.pull_anime);
        // This can be null when the header image has no animation, so onRefresh checks it before
        // starting.
        pullAnimation = pullAnime.getAnimation();
        stateText = (TextView) header.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(header);
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

            @Override
            public void onRefresh() {
                stateText.setText("正在刷新");
                if (pullAnimation != null) {
                    pullAnimation.start();
                }
                // Reloads with the last known coordinates and does not ask for a new fix.
                loadStores(latitude, longitude);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                // enable is true once the pull is far enough that letting go will refresh.
                stateText.setText(enable ? "松开刷新" : "下拉刷新");
            }
        });
    }

    /**
     * The parameters shadow the fields and are sent as strings; for example, a latitude of 31.2
     * becomes "31.2". Only the first page of 10 stores is requested, and load-more is disabled in
     * initRecycler.
     */
    private void loadStores(double latitude, double longitude) {
        Map pars = new HashMap();
        pars.put("lg", longitude + "");
        pars.put("lat", latitude + "");
        pars.put("pageSize", "10");
        pars.put("pageNumber", "1");
        ApiClient.getInstance().postParams(HostType.OUTSALE_HOST.ordinal(), "store/storeDetailsByLocation", this,
                pars, StoreDetailListResp.class, new ApiCallback<StoreDetailListResp>() {

                    // Any failure shows the no-result view and stops the spinner. The list and map
                    // keep their earlier contents.
                    @Override
                    public void onError(Exception e, int id) {
                        noResultLayout.setVisibility(View.VISIBLE);
                        if (errorLayout != null)
                            errorLayout.hide();
                        refreshLayout.setRefreshing(false);
                        Log.i("test", "1");
                    }

                    @Override
                    public void onSuccess(StoreDetailListResp response) {
                        refreshLayout.setRefreshing(false);
                        if (errorLayout != null)
                            errorLayout.hide();
                        // A state of 1 counts as success. Any other state, or a null response,
                        // shows the no-result view and leaves stores and the list as they were.
                        if (response != null && response.getState() == 1) {
                            stores = response.getStores();
                            if (stores != null && stores.size() != 0) {
                                noResultLayout.setVisibility(View.GONE);
                            } else {
                                noResultLayout.setVisibility(View.VISIBLE);
                            }
                            // The adapter gets the new list even when it is empty, so the list
                            // matches the no-result view just set.
                            adapter.addStores(stores);
                            if (stores != null && stores.size() != 0) {
                                // Adds one marker per store, then centres on the first store and
                                // routes to it, matching what a tap on the first row does.
                                addStoreMarkers(stores);
                                //移动到第一家门店
                                LgLatData latData = stores.get(0).getLgLatData();
                                LatLng latLng = new LatLng(latData.getLat(), latData.getLg());
                                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                                //搜索步行路线
                                searchWalkRoute(latData);
                            }
                        } else {
                            noResultLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void addStoreMarkers(List<StoreDetail> stores) {
        BitmapDescriptor bdMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_logo);
        for (StoreDetail store : stores) {
            // LgLatData keeps the longitude as lg, and LatLng takes the latitude first.
            LatLng latLng = new LatLng(Double.valueOf(store.getLgLatData().getLat()), Double.valueOf(store.getLgLatData().getLg()));
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.icon(bdMarker);
            map.addMarker(options);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_position:
                // The old position marker is removed so that the new fix is shown by a single
                // marker.
                if (locationMarker != null) {
                    locationMarker.remove();
                }
                // Unlike locationListener, this callback only updates the position, camera and
                // marker. Stores are not reloaded, so the list and store markers stay from the
                // earlier position while later routes start from the new one.
                PoiLocator.getInstance().start(this, new LocationCallback() {
                    @Override
                    public void onLocationSelected(String area, String addr, double lg, double lat) {
                        //定位监听
                        longitude = lg;
                        latitude = lat;
                        LatLng latLng = new LatLng(latitude, longitude);
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                        //update marker
                        BitmapDescriptor bdMarker = BitmapDescriptorFactory.fromResource(R.drawable.my_location);
                        MarkerOptions options = new MarkerOptions();
                        options.position(latLng);
                        options.icon(bdMarker);
                        locationMarker = map.addMarker(options);
                    }

                    @Override
                    public void onAddressSelected(String s) {

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 自定义路线
     */
    public class WalkOverlay extends WalkRouteOverlay {

        public WalkOverlay(Context context, AMap amap, WalkPath path, LatLonPoint startPoint,
                           LatLonPoint endPoint) {
            super(context, amap, path, startPoint, endPoint);
        }

        @Override
        protected float getBuslineWidth() {
            return 10;
        }

        @Override
        protected int getWalkColor() {
            return Color.parseColor("#E94715");
        }
    }
}
