/*
 * Shows stores near the device on a map and in a pull-to-refresh list, and draws a walking route
 * to a store when its row is tapped. A location fix from PoiLocator drives the flow:
 * locationListener saves latitude and longitude, centres the map on a position marker and calls
 * loadNearbyStores. The success handler of that request fills the shared stores list, adds one map
 * marker per store and hands the same list to the adapter. Tapping a row reads stores by position
 * and starts an asynchronous walk-route search from the saved position, replacing any earlier
 * route overlay. The MapView is forwarded each lifecycle callback the activity overrides.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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
import com.amap.api.maps2d.UiSettings;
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
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.callback.LocationCallback;
import com.pelrerio.mobile.android.outsale.location.PoiLocator;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.common.LgLatData;
import com.pelrerio.mobile.protocol.mall.StoreDetail;
import com.pelrerio.mobile.protocol.mall.StoreDetailListResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallNearbyActivity extends BaseActivity implements View.OnClickListener{

    private MapView mapView;
    private AMap aMap;
    private SuperSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView pullAnimeView;
    private Animation pullAnimation;
    private TextView stateText;
    private MallNearbyAdapter adapter;
    /**
     * Last store list received from the server; the row click handler indexes it by adapter
     * position, so it has to be the same list that was passed to adapter.addStores.
     */
    private List<StoreDetail> stores;
    /**
     * Current position, written by both location callbacks; both are 0.0 until the first fix
     * arrives, and pull-to-refresh sends whatever they hold at that moment.
     */
    private double latitude, longitude;
    /**
     * The single route drawn on the map; kept so the next route search can remove it before
     * drawing a new one.
     */
    private RouteOverlay walkRouteOverlay;
    /**
     * Marker for the current position; the position button removes it before asking for a new fix.
     */
    private Marker locationMarker;
    private RelativeLayout emptyLayout;
    private EmptyLayout errorLayout;
    private View divider;
    /**
     * Taken from the "isToMap" extra and passed on to the adapter's setShowNavigation.
     */
    private boolean openMapOnStart = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_nearby);
        // Read before initViews because setupRecyclerView passes this value to the adapter.
        openMapOnStart =  getIntent().getBooleanExtra("isToMap", false);
        // On API 23 and later coarse location is a runtime permission; the answer arrives in
        // onRequestPermissionsResult under request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION }, 1);
            }
        }

        mapView = (MapView) findViewById(R.id.a_map);
        // The map view needs the saved bundle here, before initViews asks it for the map.
        mapView.onCreate(savedInstanceState);
        initViews();
        SensorsAnalyticsUtils.getInstance(this).trackViewScreen("附近门店", "附近门店", "store.m.shop.example/click/functionId=toNearStores","附近门店",false, null, null, "App", null, null, null,  UserManager.getInstance().getUserId(),null, null,0, null, null);


    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Paired with onPageEnd in onPause using the same page id, so each visible period is
        // recorded once.
        AnalticUtils.getInstance(this).onPageStart(1025);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // Only an explicit denial closes the screen; an empty result array, as when the dialog
            // is dismissed, falls through to start the locator.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, "请给予定位权限", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                PoiLocator.getInstance().start(this, locationListener);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        AnalticUtils.getInstance(this).onPageEnd(1025);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The map is torn down before the activity's own teardown runs.
        mapView.onDestroy();
        super.onDestroy();
    }

    private void initViews(){
        // The map object is fetched only once; its zoom buttons are hidden.
        if (aMap == null) {
            aMap = mapView.getMap();
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
        }
        // Locating starts here whatever the permission state; a granted permission starts it again
        // from onRequestPermissionsResult.
        PoiLocator.getInstance().start(this, locationListener);
        refreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        divider = findViewById(R.id.diver);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_position).setOnClickListener(this);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_noresult);
        errorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        errorLayout.setErrorType(2);
        setupRefresh();
        setupRecyclerView();
    }

    private void setupRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no data and an empty list; real rows arrive from
        // loadNearbyStores.
        adapter = new MallNearbyAdapter(this, null);
        adapter.setShowNavigation(openMapOnStart);
        adapter.setAnchorView(divider);
        recyclerView.setAdapter(adapter);
        List<StoreDetail> places = new ArrayList<>();
        adapter.addStores(places);
        adapter.setItemClickListener(new MallNearbyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // stores stays null until the first successful load, so taps before then do
                // nothing.
                if ( stores!=null ){
                    LgLatData latData = stores.get(position).getLgLatData();
                    LatLng latLng = new LatLng(latData.getLat(), latData.getLg());
                    // Centres on the tapped store at zoom level 16, the same level used for the
                    // user's own position.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                    drawWalkRoute(latData);
                }
            }
        });
    }

    private void drawWalkRoute(LgLatData data){
        RouteSearch routeSearch = new RouteSearch(MallNearbyActivity.this);
        LatLonPoint darkPoint = new LatLonPoint(data.getLat(), data.getLg());
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(latitude, longitude),
                darkPoint);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
        routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {}
            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {}
            @Override
            public void onRideRouteSearched(com.amap.api.services.route.RideRouteResult result, int errorCode) {}
            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
                // Only draws when the search returned at least one path, and then uses the first
                // path.
                if (walkRouteResult != null && walkRouteResult.getPaths() != null
                        && walkRouteResult.getPaths().size() > 0) {
                    final WalkPath walkPath = walkRouteResult
                            .getPaths().get(0);
                    // Removing the old overlay first keeps at most one route on the map.
                    if( walkRouteOverlay!=null ) walkRouteOverlay.removeFromMap();
                    walkRouteOverlay = new RouteOverlay(
                            MallNearbyActivity.this, aMap, walkPath,
                            walkRouteResult.getStartPos(),
                            walkRouteResult.getTargetPos());
                    // Hides the per-step node markers so only the route line is shown.
                    walkRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                    walkRouteOverlay.addToMap();
                }
            }
        });
    }

    private void setupRefresh(){
        refreshLayout.setLoadMore(false);
        // Shows the spinner at once, since a load is started as soon as the first location fix
        // arrives.
        refreshLayout.setRefreshing(true);
        View headView = View.inflate(this, R.layout.pull_header_view, null);
        pullAnimeView = (ImageView) headView.findViewById(R.id.pull_anime);
        // The header image may have no animation attached, so this can be null; onRefresh checks
        // before starting it.
        pullAnimation = pullAnimeView.getAnimation();
        stateText = (TextView) headView.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(headView);
        refreshLayout.setTargetScrollWithLayout(true);
        // Repeats the call from the view's message queue, so it runs again after the layout pass
        // has attached the view.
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
                if (pullAnimation != null) pullAnimation.start();
                // Reloads around the saved position fields, not a fresh fix.
                loadNearbyStores(latitude, longitude);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                // Header text toggles between the release hint and the pull hint as the pull
                // distance crosses the layout's threshold.
                stateText.setText(enable?"松开刷新":"下拉刷新");
            }
        });
    }

    /**
     * Requests the first page of up to 10 stores around the given point; coordinates are sent as
     * plain decimal strings, e.g. 31.2 becomes "31.2".
     */
    private void loadNearbyStores(double lat, double lg){
        String url = "store/appNearShops.jhtml";
        Map<String, String> map = new HashMap<>();
        map.put("lg", lg+"");
        map.put("lat", lat+"");
        map.put("pageSize", "10");
        map.put("pageNumber", "1");
        ApiClient.getInstance().postParams(HostType.H5_OUTSALE_HOST.ordinal(),
                url, this, map, StoreDetailListResp.class, new ApiCallback<StoreDetailListResp>() {
                    @Override
                    public void onError(Exception e, int id) {
                        // Both callbacks stop the spinner and its header animation first, so the
                        // pull header never stays stuck.
                        refreshLayout.setRefreshing(false);
                        pullAnimeView.clearAnimation();
                        // A network error is shown with the empty-result layout rather than the
                        // error layout, which is hidden.
                        emptyLayout.setVisibility(View.VISIBLE);
                        if( errorLayout !=null) errorLayout.hide();
                        Log.i("test", "1");
                    }
                    @Override
                    public void onSuccess(StoreDetailListResp response) {
                        refreshLayout.setRefreshing(false);
                        pullAnimeView.clearAnimation();
                        if( errorLayout!=null ) errorLayout.hide();
                        // A state other than 1, or no response at all, is treated as no stores.
                        if( response==null || response.getState()!=1 ){
                            emptyLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        stores = response.getStores();
                        if( stores==null || stores.size()==0 ){
                            emptyLayout.setVisibility(View.VISIBLE);
                        }else{
                            emptyLayout.setVisibility(View.GONE);
                            showStoreMarkers(stores);
                        }
                        // The adapter is given the list even when it is null or empty.
                        adapter.addStores(stores);
                    }
                });
    }

    private void showStoreMarkers(List<StoreDetail> stores){
        // One icon descriptor is shared by every store marker.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.map_logo);
        for( StoreDetail store : stores ){
            LatLng latLng = new LatLng(Double.valueOf(store.getLgLatData().getLat()),
                    Double.valueOf(store.getLgLatData().getLg()));
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.icon(bitmapDescriptor);
            aMap.addMarker(options);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_position:
                // Drops the old position marker before locating again; this callback only moves
                // the camera and adds a marker, and the new coordinates are used by the next
                // pull-to-refresh.
                if( locationMarker!=null )
                    locationMarker.remove();
                PoiLocator.getInstance().start(this, new LocationCallback() {
                    @Override
                    public void onLocationSelected(String city, String s1, double lng, double lat){
                        longitude = lng;
                        latitude = lat;
                        LatLng latLng = new LatLng(latitude, longitude);
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.my_location);
                        MarkerOptions options = new MarkerOptions();
                        options.position(latLng);
                        options.icon(bitmapDescriptor);
                        locationMarker = aMap.addMarker(options);
                    }
                    @Override
                    public void onAddressSelected(String s) {}
                });
                break;
            default:
                break;
        }
    }

    /**
     * Walking route overlay drawn with a fixed orange-red line colour and a 10-pixel line width.
     */
    public class RouteOverlay extends WalkRouteOverlay {

        public RouteOverlay(Context context, AMap amap, WalkPath path,
                            LatLonPoint latLonPoint, LatLonPoint latLonPoint2) {
            super(context, amap, path, latLonPoint, latLonPoint2);
        }
        @Override
        protected int getWalkColor() { return Color.parseColor("#E94715"); }
        @Override
        protected float getBuslineWidth(){ return 10.0f; }
    }

    /**
     * Handles the location fixes started in initViews and after the permission grant: saves the
     * position, marks it on the map and loads the stores around it.
     */
    private LocationCallback locationListener = new LocationCallback() {
        @Override
        public void onLocationSelected(String city, String s1, double lng, double lat) {
            longitude = lng;
            latitude = lat;
            LatLng latLng = new LatLng(lat, lng);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                    .fromResource(R.drawable.my_location);
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.icon(bitmapDescriptor);
            locationMarker = aMap.addMarker(options);
            loadNearbyStores(lat, lng);
        }
        @Override
        public void onAddressSelected(String s) {
            Log.i("test", s);
        }
    };

}
