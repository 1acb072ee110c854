/*
 * Drives a home screen that finds the user's position, checks whether service is open there, and
 * then fills a scrolling list. The list's header holds server-defined floors plus the nearest
 * store's card, and its rows are that store's hot products. Control runs from locate to
 * checkServiceOpen to loadFloors; loadFloors' response handler calls loadStores, which calls
 * loadStoreProducts once a store is known, and pulling up calls loadMoreProducts for later pages.
 * Latitude, longitude, address, store, products and pageNumber are shared fields, written by these
 * callbacks and by the address picker's result. setViewState decides which status overlay is
 * visible.
 */
package com.pelrerio.mobile.android.outsale.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.fragment.BaseFragment;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.activity.ChooseReceiptAddressActivity;
import com.pelrerio.mobile.android.outsale.activity.MainActivity;
import com.pelrerio.mobile.android.outsale.activity.NearbyActivity;
import com.pelrerio.mobile.android.outsale.activity.SearchActivity;
import com.pelrerio.mobile.android.outsale.activity.StoreActivity;
import com.pelrerio.mobile.android.outsale.callback.LocationCallback;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.common.page.FloorListResp;
import com.pelrerio.mobile.protocol.common.page.JumpEntity;
import com.pelrerio.mobile.android.outsale.network.networkbean.LayoutTypeEnum;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductResp;
import com.pelrerio.mobile.android.outsale.network.networkbean.ServiceOpenResp;
import com.pelrerio.mobile.protocol.mall.Store;
import com.pelrerio.mobile.android.outsale.network.networkbean.StoreResp;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;
import com.pelrerio.mobile.android.outsale.util2.CommonUtil;
import com.pelrerio.mobile.android.outsale.location.LocationResultState;
import com.pelrerio.mobile.android.outsale.location.PoiLocator;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.util.LocationInfo;
import com.pelrerio.mobile.android.outsale.util.ShopDefaults;
import com.pelrerio.mobile.android.outsale.view.MyViewPager;
import com.pelrerio.mobile.android.outsale.view.RollImage;
import com.pelrerio.mobile.android.outsale.view.XListView.XListView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 外卖首页
 */

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once in onCreateView; every status overlay, the top bar and the product list are
     * looked up inside it.
     */
    private ViewGroup rootView;
    /**
     * This header is attached to listView, so the floors and the store card scroll together with
     * the product rows beneath them.
     */
    private LinearLayout headerLayout;// header布局
    private LayoutInflater layoutInflater;
    /**
     * Holds the floor views. It is emptied on each successful floor response and refilled in the
     * order the server lists the floors, so a reload never stacks old floors under new ones.
     */
    private LinearLayout floorContainer;
    /**
     * Points at the pager of the last banner floor built; with several banner floors only the last
     * one is tracked. onPause stops its auto-roll through this reference.
     */
    private MyViewPager bannerPager;
    private XListView listView;
    private LinearLayout locationLayout;//定位布局
    private Activity activity;
    /**
     * The floor list from the most recent successful floor response, kept after the header views
     * are built from it.
     */
    private List<FloorEntity> floorList;
    /**
     * Copied from the store when the store card is filled; later sent as the storeId parameter of
     * both product requests and passed to StoreActivity on a card click.
     */
    private String storeId;
    /**
     * The raw page from the latest product response; its items are copied into products, which is
     * what the adapter reads.
     */
    private List<Product> loadedProducts;
    /**
     * Backing list of productAdapter, created empty in onCreateView. A first-page load clears it
     * and refills it, a later page appends to it, and store failures clear it so the list shows no
     * rows.
     */
    private List<Product> products;
    /**
     * Written by the location callback or by the address picker result. The value stays 0.0 until
     * one of them runs, and it is sent as a string built by concatenation with "", for example
     * 116.4 becomes "116.4".
     */
    private double longitude;//longitude
    private double latitude;//latitude
    private HttpClient httpClient;
    /**
     * Also handed to the address picker as its "address" extra, so the picker opens with the
     * current address.
     */
    private String address;//可变地址（非默认）
    /**
     * Rebuilt for each banner floor from its contents, one entry per content image.
     */
    private List<RollImage> rollImages;
    /**
     * Sent as the pageSize parameter of both product requests.
     */
    private int pageSize = 10;//每一页商品数目
    private int maxPage = 4;//最多加载几页
    private int pageNumber = 1;//从第一页开始
    private RelativeLayout storeLayout;//店铺区域
    private TextView storeNameView;//店铺名

    private TextView storeAddressView;//店铺地址
    private TextView storeDistanceView;//店铺距离
    private LinearLayout labelContainer;//标签布局
    private TextView locationTextView;//头部顶栏显示定位地址
    /**
     * Null after a store response without a store; onLoadMore checks it before paging.
     */
    private Store store;//店铺：存 id名字地址距离等
    /**
     * Overwritten at the start of every loadFloors call from ShopDefaults.getAdCode(), not from
     * the location callback.
     */
    private String cityCode;//城市编码
    /**
     * Set from the address picker's result code: true when the picker returns 0 (the value of
     * Activity.RESULT_CANCELED), false for any other code. False turns pull-to-refresh into a
     * no-op that only closes the header.
     */
    private boolean isAuto = true;//下拉刷新时是否重新加载
    private LinearLayout homeLayout;//主页
    private RelativeLayout topBar;//顶栏
    private RelativeLayout locationSuccessLayout;//定位成功的区域
    private RelativeLayout locationFailLayout;//定位失败的区域
    private LinearLayout locationFailManLayout;//手动选择地址入口
    private LinearLayout reloadLayout;//重新加载

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the view is returned at the end of the method and attached by
        // the framework.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_home, null);

        // Callbacks in checkServiceOpen return early while this is null, so it must be set before
        // any request is started.
        context = getActivity();
        homeLayout = (LinearLayout) rootView.findViewById(R.id.home);
        activity = getActivity();
        httpClient = HttpClient.getInstance();
        topBar = (RelativeLayout) rootView.findViewById(R.id.home_top);
        locationLayout = (LinearLayout) rootView.findViewById(R.id.home_top_ll);
        locationTextView = (TextView) rootView.findViewById(R.id.home_top_tv);
        listView = (XListView) rootView.findViewById(R.id.home_lv);
        locationSuccessLayout = (RelativeLayout) rootView.findViewById(R.id.home_location_success_ll);
        locationFailLayout = (RelativeLayout) rootView.findViewById(R.id.home_location_fail_ll);
        locationFailManLayout = (LinearLayout) rootView.findViewById(R.id.location_fail_man_ll);
        reloadLayout = (LinearLayout) rootView.findViewById(R.id.location_loading_again_ll);
        // The header is added before any adapter exists; productAdapter is attached later, from
        // the store and product callbacks.
        headerLayout = (LinearLayout) View.inflate(activity, R.layout.home_header, null);
        listView.addHeaderView(headerLayout);
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        floorContainer = (LinearLayout) headerLayout.findViewById(R.id.home_container_ll);
        storeLayout = (RelativeLayout) headerLayout.findViewById(R.id.home_store_rl);
        noStoreLayout = (RelativeLayout) headerLayout.findViewById(R.id.rl_nostore);//没有店铺的布局
        storeNameView = (TextView) headerLayout.findViewById(R.id.home_store_name);
        storeAddressView = (TextView) headerLayout.findViewById(R.id.home_store_address);
        storeDistanceView = (TextView) headerLayout.findViewById(R.id.home_store_distance);
        labelContainer = (LinearLayout) headerLayout.findViewById(R.id.label_container_ll);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.backtop).setOnClickListener(this);
        rootView.findViewById(R.id.iv_search).setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        // Pull-down refresh and pull-up paging both go through this listener; each branch must end
        // with stopRefresh or stopLoadMore, or the header or footer stays in its loading state.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            /**
             * 下拉刷新
             */
            @Override
            public void onRefresh() {
                Log.i("test", "isAuto: " + isAuto);
                // With isAuto set, a refresh resets paging and reloads the floors, which chains on
                // to stores and products. The header is closed right away rather than when the
                // responses arrive.
                if (isAuto) {
                    pageNumber = 1;
                    loadFloors();
                    listView.stopRefresh();
                } else {
                    listView.stopRefresh();
                }
            }

            /**
             * 上拉加载更多
             */
            @Override
            public void onLoadMore() {
                // Paging needs a store, because the product requests are keyed by storeId.
                if (store == null) {
                    Toast.makeText(activity, "附近没有店铺", Toast.LENGTH_SHORT).show();
                    listView.stopLoadMore();
                } else {
                    // Paging rule: pageSize 10 and maxPage 4 allow at most 40 products. The
                    // counter goes up before the check, so the fifth pull leaves pageNumber at 5
                    // and each later pull raises it again. A refresh with isAuto set, a newly
                    // chosen address, or any first-page product request sets it back to 1.
                    if (products != null && products.size() > 0) {
                        pageNumber++;
                        if (pageNumber <= maxPage) {
                            loadMoreProducts();
                        } else {
                            Toast.makeText(activity, "没有更多商品了", Toast.LENGTH_SHORT).show();
                            listView.stopLoadMore();
                        }
                    } else {
                        Toast.makeText(activity, "没有更多商品了", Toast.LENGTH_SHORT).show();
                        listView.stopLoadMore();
                    }
                }
            }
        });
        // Enables the pull-up footer that triggers onLoadMore.
        listView.setPullLoadEnable(true);
        // Created here so getCount and every clear() call have a list to work on before the first
        // response arrives.
        products = new ArrayList<>();
        loadingImage = (ImageView) rootView.findViewById(R.id.homefrag_anime);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_loading);
        //无网页面
        noNetworkLayout = (RelativeLayout) rootView.findViewById(R.id.rl_nonetwork);
        noNetworkButton = (TextView) rootView.findViewById(R.id.bt_nonetwork);
        noNetworkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without network, only a toast is shown and the overlay stays visible.
                if (!CommonUtil.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, "无法获取网络，请设置", Toast.LENGTH_SHORT).show();
                } else if (!CommonUtil.hasLocationPermission(activity)) {
                    setViewState(LocationResultState.SHOWLOCUNAVAILABLE);
                } else {
                    locate();

                }
            }
        });
        //无服务页面
        noServiceLayout = (RelativeLayout) rootView.findViewById(R.id.rl_noservice);
        noServiceButton = (TextView) rootView.findViewById(R.id.bt_noservice);
        noServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current address is passed so the picker can show it.
                Intent b = new Intent(activity, ChooseReceiptAddressActivity.class);
                b.putExtra("address", address);
                startActivityForResult(b, 250);
            }
        });//定位不可用页面
        // The location-unavailable overlay has two buttons: one retries location, the other opens
        // the app's system settings page.
        locationUnavailableLayout = (RelativeLayout) rootView.findViewById(R.id.ll_locfail);
        retryLocationButton = (TextView) rootView.findViewById(R.id.bt_locfail1);
        retryLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same three-step check as the other retry buttons: network, then permission, then
                // locate.
                if (!CommonUtil.isNetworkAvailable(getActivity())) {
                    setViewState(LocationResultState.SHOWNETWORKFAIL);
                } else if (!CommonUtil.hasLocationPermission(getActivity())) {
                    setViewState(LocationResultState.SHOWLOCUNAVAILABLE);
                } else {
                    locate();
                }
            }
        });
        openSettingsButton = (TextView) rootView.findViewById(R.id.bt_locfail);
        openSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system detail page for this app's own package, where the user can
                // grant location permission.
                Intent appSettingsIntent = new Intent();
                appSettingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                appSettingsIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                // Set before leaving, so onResume starts a new location attempt when the user
                // returns from settings.
                needLocate = true;
                startActivity(appSettingsIntent);
            }
        });
        // Manual entry from the location-failure bar. It sends fixed text as the address extra
        // instead of the address field and uses the same request code, 250.
        locationFailManLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent b = new Intent(activity, ChooseReceiptAddressActivity.class);
                b.putExtra("address", "无定位权限");
                startActivityForResult(b, 250);
            }
        });
        // The reload entry on the location-failure bar repeats the network, permission and locate
        // sequence.
        reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isNetworkAvailable(getActivity())) {
                    setViewState(LocationResultState.SHOWNETWORKFAIL);
                } else if (!CommonUtil.hasLocationPermission(getActivity())) {
                    setViewState(LocationResultState.SHOWLOCUNAVAILABLE);
                } else {
                    locate();
                }
            }
        });
        //没数据
        dataErrorLayout = (RelativeLayout) rootView.findViewById(R.id.rl_dataerror);
        dataErrorButton = (TextView) rootView.findViewById(R.id.bt_dataerror);
        dataErrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isNetworkAvailable(getActivity())) {
                    setViewState(LocationResultState.SHOWNETWORKFAIL);
                } else if (!CommonUtil.hasLocationPermission(getActivity())) {
                    setViewState(LocationResultState.SHOWLOCUNAVAILABLE);
                } else {
                    locate();
                }
            }
        });
        // Runs before the permission check so the top bar is sized before any overlay is shown.
        setupStatusBar();
        // Acts only when permission is missing. With permission already granted, the first
        // location attempt comes from onResume, because needLocate starts out true.
        checkLocationAvailable();
        return rootView;
    }

    /**
     * Only forwards to the superclass; all setup happens in onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume checks network and then permission, and shows the matching overlay on
        // failure. With both present it locates only when needLocate is set, which is true on the
        // first resume and after the settings button.
        if (!CommonUtil.isNetworkAvailable(getActivity())) {
            setViewState(LocationResultState.SHOWNETWORKFAIL);
        } else if (!CommonUtil.hasLocationPermission(getActivity())) {
            setViewState(LocationResultState.SHOWLOCUNAVAILABLE);
        } else {
            if(needLocate) {
                // Cleared before locate(), so a later resume without a trip to settings does not
                // locate again.
                needLocate = false;
                locate();
            }

        }
    }

    /**
     * Posts the city code to "homepage/serviceOpen". A response whose state is 0 shows the
     * no-service overlay; any other response, including a null one, goes on to loadFloors.
     * Transport, server and JSON failures show the data-error overlay.
     */
    private void checkServiceOpen(String cityCode) {
        Map<String, String> p = new HashMap<>();
        p.put("cityCode", cityCode);
        try {
            HttpClient.getInstance().request("homepage/serviceOpen", context, p, ServiceOpenResp.class, new ResponseCallback() {
                @Override
                public void onSuccess(Object data) {
                    ServiceOpenResp s = (ServiceOpenResp) data;
                    handleResponse(s);
                }

                @Override

                public void onFailed(IOException e) {
                    // Each callback returns without touching views while context is null.
                    if (context == null) {
                        return;
                    }
                    setViewState(LocationResultState.DATAERROR);
                    Log.i("networkfail", "网络连接失败！");
                }

                public void handleResponse(ServiceOpenResp s) {
                    if (context == null) {
                        return;//为null停止
                    }
                    // Only a non-null response with state 0 counts as closed; for example, a state
                    // of 1 or a null body both lead to loading floors.
                    if (s != null && s.getState() == 0) {
                        setViewState(LocationResultState.SHOWNOSERVICE);//没服务返回
                    } else {
                        loadFloors();
                        Log.i("ssss","kkkkkk");
                    }
                }

                @Override
                public void onError(int e) {
                    if (context == null) {
                        return;
                    }
                    setViewState(LocationResultState.DATAERROR);
                    Log.i("datafail", "数据请求失败！");
                }

                @Override
                public void onJsonError(JsonSyntaxException jsonObject) {
                    if (context == null) {
                        return;
                    }
                    setViewState(LocationResultState.DATAERROR);
                    Log.i("jsonfail", "json解析失败！");
                }
            });
        } catch (Exception exception) {
            // An exception thrown while the request is being set up also ends in the data-error
            // overlay.
            setViewState(LocationResultState.DATAERROR);
            exception.printStackTrace();
        }
    }

    /**
     * Stops the banner from rolling while the screen is not visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (bannerPager != null) {
            bannerPager.setAutoRoll(false);
        }
        // The list's scroll state is captured only when listState already holds a value.
        if (listState != null && listView != null) {
            listState = listView.onSaveInstanceState();
        }
    }

    /**
     * Shows the progress overlay, then starts PoiLocator. A fix stores the coordinates and address
     * and moves on to the service check; an error shows the location-failure bar.
     */
    public void locate() {
        setViewState(LocationResultState.SHOWPROGRESS);
        PoiLocator.getInstance().start(activity, new LocationCallback() {
            @Override
            public void onLocationSelected(String locationAddress, String cityCode, double lg, double lat) {
                // These fields are what loadFloors and loadStores send, so they must be set before
                // the service check leads into those requests.
                latitude = lat;
                longitude = lg;
                address = locationAddress;
                locationTextView.setText(locationAddress);//放在了头部布局上的位置
                LocationInfo locationInfo = MyApplication.getOutsaleHelper().getAuto();
                // The adcode checked here is read from the application helper's auto location, not
                // from the cityCode argument of this callback.
                checkServiceOpen(locationInfo.getAdCode());
            }

            @Override
            public void onAddressSelected(String errorInfo) {
                // The error text is only logged; the user sees the location-failure bar.
                Log.i("errorInfo", errorInfo);
                setViewState(LocationResultState.SHOWLOCATIONFAIL);
            }
        });
    }

    /**
     * The host activity is cast to MainActivity, so this screen must be hosted by MainActivity.
     * When permission is missing it asks that activity to request permissions and shows the
     * unavailable overlay; the answer arrives in onRequestPermissionsResult.
     */
    private void checkLocationAvailable() {
        if (!CommonUtil.hasLocationPermission(activity)) {
            ((MainActivity) getActivity()).requestPhonePermissions();
            setViewState(LocationResultState.SHOWLOCUNAVAILABLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is read and the request code is ignored. An empty result
        // array counts as a refusal, and a refusal is only logged, leaving the unavailable overlay
        // in place.
        if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
            Log.d("MainActivity", "onRequestPermissionsResult: 用户拒绝给权限");
        } else {
            // On grant, the success bar and list are shown directly, without setViewState, and
            // location starts at once.
            locationFailLayout.setVisibility(View.GONE);
            locationSuccessLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            locate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location updates are stopped whenever the screen stops. The locator is a shared instance
        // whose client may not exist yet, hence the null check.
        if (PoiLocator.getInstance().locationClient != null) {
            PoiLocator.getInstance().locationClient.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the stop on destroy, for the case where the client was created after onStop.
        if (PoiLocator.getInstance().locationClient != null) {
            PoiLocator.getInstance().locationClient.stopLocation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request code 250 is used by every address-picker launch on this screen: the top address
        // bar, the no-service button and the manual entry.
        if (requestCode == 250) {
            // isAuto is updated even when no data comes back, so a cancelled picker still
            // re-enables auto refresh.
            if (resultCode == 0) {
                isAuto = true;
            } else {
                isAuto = false;
            }
            // Without result data, nothing else changes and the previous position stays in use.
            if (data != null) {
                locationFailLayout.setVisibility(View.GONE);
                locationSuccessLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                // The picker must return "lg" and "lat" as numeric strings; Double.valueOf throws
                // on a missing or non-numeric extra.
                longitude = Double.valueOf(data.getStringExtra("lg"));
                latitude = Double.valueOf(data.getStringExtra("lat"));

                address = data.getStringExtra("address");
                Log.i("test", longitude + "," + latitude + "," + address);
                locationTextView.setText(address);
                // A new address restarts paging and calls loadFloors directly, without the
                // service-open check that locate() runs.
                pageNumber = 1;
                loadFloors();
            }
        }
    }

    /**
     * The hosting activity, checked for null in the service-open callbacks.
     */
    private Context context;

    private ImageView loadingImage;

    /**
     * Taken from loadingImage's drawable each time the progress state is shown; that drawable must
     * be an AnimationDrawable or the cast fails.
     */
    private AnimationDrawable loadingAnimation;

    private boolean loaded = false;

    private RelativeLayout loadingLayout;

    private RelativeLayout noNetworkLayout;

    private RelativeLayout dataErrorLayout;

    private RelativeLayout noStoreLayout;

    private RelativeLayout noServiceLayout;

    private TextView noNetworkButton;

    /**
     * Overlay shown when location permission is missing; it holds the retry and settings buttons.
     */
    private RelativeLayout locationUnavailableLayout;

    private TextView noServiceButton;

    private TextView retryLocationButton;

    private TextView openSettingsButton;

    private TextView dataErrorButton;
    /**
     * True at start so the first resume locates; set again by the settings button and cleared just
     * before each location attempt it triggers.
     */
    private boolean needLocate = true;

    @Override
    public void onClick(View v) {
        // Handles the four views registered in onCreateView. Search and the address bar require
        // network and only toast without it; the nearby button opens NearbyActivity without a
        // network check.
        switch (v.getId()) {
            case R.id.back:
                // Finishes the whole host activity, not just this screen.
                activity.finish();
                break;
            case R.id.iv_search:
                if (!CommonUtil.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, "无网络，请先检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    Intent goToSearch = new Intent(activity, SearchActivity.class);
                    startActivity(goToSearch);
                }
                break;
            case R.id.backtop:
                Intent goToNearBy = new Intent(activity, NearbyActivity.class);
                startActivity(goToNearBy);
                break;
            case R.id.home_top_ll:
                if (!CommonUtil.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, "无网络，请先检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(activity, ChooseReceiptAddressActivity.class);
                    intent.putExtra("address", address);
                    // The picker result returns through onActivityResult under request code 250.
                    startActivityForResult(intent, 250);
                }
                break;
        }
    }

    /**
     * On API 19 and above the status bar is made translucent, and the top bar's height is replaced
     * with 73 dp converted to pixels. Below 19 neither the window nor the bar changes.
     */
    private void setupStatusBar() {
        int version = Build.VERSION.SDK_INT;
        // 4.4及以上系统状态栏透明
        if (version >= 19) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 73));
            topBar.setLayoutParams(params);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 请求首页楼层
     */
    private void loadFloors() {
        // Coordinates are sent as concatenated strings and stay "0.0" until a location or a picked
        // address sets them. The city code comes from ShopDefaults on every call.
        cityCode = ShopDefaults.getAdCode();
        Map<String, String> p = new HashMap<String, String>();
        p.put("lg", longitude + "");
        p.put("lat", latitude + "");
        p.put("cityCode", cityCode);
        Log.i("test", "lg_lat_cc:" + longitude + "," + latitude + "," + cityCode);
        try {
            // On success, handleResponse builds the header floors and also starts the store
            // request; transport, server and JSON failures show the data-error overlay instead.
            httpClient.request("homepage/adFloorsByLocation", activity, p, FloorListResp.class, new ResponseCallback() {

                @Override
                public void onSuccess(Object data) {
                    FloorListResp s = (FloorListResp) data;
                    handleResponse(s);
                }

                @Override
                public void onFailed(IOException e) {
                    setViewState(LocationResultState.DATAERROR);
                    Log.i("networkfail", "网络连接失败！");
                }

                public void handleResponse(FloorListResp s) {
                    // The store request starts before the floor response is even inspected, so the
                    // store and its products reload on every reply that reaches this handler,
                    // including a state-0 reply.
                    loadStores();
                    if (s != null) {
                        // A state of 0 only toasts the server's message; setViewState is not
                        // called, so whatever overlay was showing remains.
                        if (s.getState() == 0) {
                            String msg = s.getMsg();
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            // The success state hides every overlay before the floors are rebuilt.
                            setViewState(LocationResultState.SUCCESS);
                            floorContainer.removeAllViews();//移除所有视图
                            floorList = s.getFloorList();
                            Log.i("test", "floorlist=" + String.valueOf(floorList));
                            if (floorList != null && floorList.size() != 0) {
                                for (FloorEntity floor : floorList) {
                                    // A floor's type is matched against LayoutTypeEnum ordinals,
                                    // so the integer from the server must equal the constant's
                                    // position in the enum, and reordering the enum changes the
                                    // mapping. Types that match none of the four cases add no
                                    // view.
                                    if (LayoutTypeEnum.BANNER.ordinal() == floor.getType()) {
                                        addBannerFloor(floor);
                                    } else if (LayoutTypeEnum.FUNCTION_BUTTON.ordinal() == floor.getType()) {
                                        addFourProductFloor(floor);
                                    } else if (LayoutTypeEnum.ACTIVITY_BIG_IMG.ordinal() == floor.getType()) {
                                        addAdvertisingFloor(floor);
                                    } else if (LayoutTypeEnum.IMAGE_5_ACTIVITY.ordinal() == floor.getType()) {
                                        addActivityEntranceFloor(floor);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(int e) {
                    setViewState(LocationResultState.DATAERROR);
                    Log.i("datafail", "数据请求失败！");
                }

                @Override
                public void onJsonError(JsonSyntaxException jsonObject) {
                    setViewState(LocationResultState.DATAERROR);
                    Log.i("jsonfail", "json解析错误");
                }
            });
        } catch (Exception e) {
            // An exception while setting up the request is only printed; the overlay is left
            // unchanged.
            e.printStackTrace();
        }
    }

    /**
     * 按位置请求附近店铺
     */
    private void loadStores() {
        // Posts the current coordinates to "store/storeByLocation". A failure, a state of 0 or a
        // null store empties the product list; a store fills the card and then requests its
        // products.
        Map<String, String> p = new HashMap<String, String>();
        p.put("lat", latitude + "");
        p.put("lg", longitude + "");
        Log.i("test", "lg_lat:" + longitude + "  " + latitude);
        try {
            httpClient.request("store/storeByLocation", activity, p, StoreResp.class, new ResponseCallback() {

                @Override
                public void onSuccess(Object data) {
                    StoreResp s = (StoreResp) data;
                    handleResponse(s);
                }

                @Override
                public void onFailed(IOException e) {
                    // Reattaching the adapter after clearing products redraws the list with no
                    // rows.
                    setViewState(LocationResultState.NOSTORE);//附近暂无店铺
                    products.clear();
                    listView.setAdapter(productAdapter);
                }

                public void handleResponse(StoreResp s) {
                    // State 0 shows the no-store overlay, toasts the server message and empties
                    // the product list.
                    if (s.getState() == 0) {
                        setViewState(LocationResultState.NOSTORE);//附近暂无店铺
                        String msg = s.getMsg();
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        if (products != null) {
                            products.clear();
                        }
                        listView.setAdapter(productAdapter);
                    } else {
                        // Assigned even when null, which is what makes onLoadMore refuse to page
                        // afterwards.
                        store = s.getStore();
                        Log.i("test", "store=" + String.valueOf(store));
                        if (store == null) {
                            // A null store hides the card and empties the list, but does not
                            // change the overlay.
                            products.clear();
                            storeLayout.setVisibility(View.GONE);
                            listView.setAdapter(productAdapter);
                            Toast.makeText(activity, "附近暂无店铺", Toast.LENGTH_SHORT).show();
                        } else {
                            storeLayout.setVisibility(View.VISIBLE);
                            storeId = store.getId();
                            String name = store.getName();
                            String addr = store.getAddress();
                            String distance = store.getDistance();
                            List<String> labels = store.getLabels();
                            // Cleared first so labels from a previous store do not remain.
                            labelContainer.removeAllViews();
                            if (labels != null && labels.size() > 0) {
                                // Each label becomes a small red-bordered TextView with text size
                                // 10 (scaled pixels, for TextView.setTextSize(float)) and centre
                                // gravity. For three labels the left margins come out as 5, 2.5
                                // and 2.5 dp, so only the first is set further away from the
                                // preceding view.
                                for (int i = 0; i < labels.size(); i++) {
                                    TextView tv = new TextView(activity);
                                    tv.setText(labels.get(i));
                                    tv.setTextSize(10);
                                    tv.setBackgroundResource(R.drawable.store_lable_background_red);
                                    tv.setTextColor(Color.parseColor("#E94715"));
                                    LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    tvParams.gravity = Gravity.CENTER;
                                    if (i == 0) {
                                        tvParams.leftMargin = DisplayUtil.dpToPx(activity, 5.0f);
                                    } else {
                                        tvParams.leftMargin = DisplayUtil.dpToPx(activity, 2.5f);
                                    }
                                    tv.setLayoutParams(tvParams);
                                    tv.setPadding(DisplayUtil.dpToPx(activity, 2.5f), DisplayUtil.dpToPx(activity, 1.5f),
                                            DisplayUtil.dpToPx(activity, 2.5f), DisplayUtil.dpToPx(activity, 1.5f));
                                    // Labels are added only while the container holds fewer views
                                    // than there are labels. The container is cleared before the
                                    // loop, so a reload shows only the new labels.
                                    if (labelContainer.getChildCount() < labels.size()) {
                                        labelContainer.addView(tv);
                                    }
                                }
                            }
                            storeNameView.setText(name);
                            storeAddressView.setText(addr);
                            // The server's distance string is inserted as-is with an "m" suffix;
                            // for example "350" is shown as 距离350m.
                            storeDistanceView.setText("距离" + distance + "m");
                            // The listener reads the storeId field when clicked, so it always
                            // opens whichever store was loaded last.
                            storeLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(activity, StoreActivity.class);
                                    intent.putExtra("storeId", storeId);
                                    startActivity(intent);
                                }
                            });
                            // Products are requested only after storeId has been set above,
                            // because the request is keyed by it.
                            loadStoreProducts();

                        }
                    }
                }

                @Override
                public void onError(int e) {
                    Log.i("datafail", "数据请求失败！");
                    // Server and JSON errors end the same way as a missing store: empty list,
                    // no-store overlay and a toast.
                    products.clear();
                    setViewState(LocationResultState.NOSTORE);//附近暂无店铺
                    listView.setAdapter(productAdapter);
                    Toast.makeText(activity, "附近暂无店铺", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onJsonError(JsonSyntaxException jsonObject) {
                    Log.i("jsonfail", "json解析失败！");
                    products.clear();
                    setViewState(LocationResultState.NOSTORE);//附近暂无店铺
                    listView.setAdapter(productAdapter);
                    Toast.makeText(activity, "附近暂无店铺", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Exceptions raised while the request is being set up are only printed.
            e.printStackTrace();
        }
    }

    /**
     * 添加一个轮播图楼层
     */
    private void addBannerFloor(FloorEntity floor) {
        // The banner layout is appended to the container before its data is set, so floors keep
        // their server order.
        LinearLayout bannerll = (LinearLayout) layoutInflater.inflate(R.layout.home_banner, null);
        floorContainer.addView(bannerll);
        bannerPager = (MyViewPager) bannerll.findViewById(R.id.home_arl);
        List<ContentEntity> contents = floor.getContents();
        // Null contents give the pager null data, with no click handler and no auto-roll.
        if (contents == null) {
            bannerPager.setData(null);
        } else {
            rollImages = new ArrayList<>();
            for (ContentEntity content : contents) {
                // Each content contributes one roll image, with an empty first argument and the
                // content's image as the second.
                rollImages.add(new RollImage("", content.getImage()));
            }
            bannerPager.setData(rollImages);
            bannerPager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The pager's current position is used as an index into contents, so the
                    // pager's pages must map one-to-one onto the contents list.
                    int currentItem = bannerPager.getCurrentItem();
                    JumpEntity jump = contents.get(currentItem).getJump();
                    if (jump != null) {
                        try {
                            // A null jump ignores the click; exceptions from URL handling are
                            // printed and swallowed.
                            CommonUtil.handleUrl(getActivity(), jump.getUrl(), jump.getDesc());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Rolling starts here; onPause turns it off again.
            bannerPager.setAutoRoll(true);
        }
    }

    /**
     * 添加4个大按钮的楼层
     */
    private void addFourProductFloor(FloorEntity floor) {
        // This floor needs at least four contents. Only the first four are used and any beyond
        // them are ignored.
        LinearLayout fourProductll = (LinearLayout) layoutInflater.inflate(R.layout.home_four_product, null);
        floorContainer.addView(fourProductll);
        LinearLayout ll1 = (LinearLayout) fourProductll.findViewById(R.id.home_image_product1_ll);
        ImageView iv1 = (ImageView) fourProductll.findViewById(R.id.home_image_product1_iv);
        TextView tv1 = (TextView) fourProductll.findViewById(R.id.home_image_product1_tv);
        LinearLayout ll2 = (LinearLayout) fourProductll.findViewById(R.id.home_image_product2_ll);
        ImageView iv2 = (ImageView) fourProductll.findViewById(R.id.home_image_product2_iv);
        TextView tv2 = (TextView) fourProductll.findViewById(R.id.home_image_product2_tv);
        LinearLayout ll3 = (LinearLayout) fourProductll.findViewById(R.id.home_image_product3_ll);
        ImageView iv3 = (ImageView) fourProductll.findViewById(R.id.home_image_product3_iv);
        TextView tv3 = (TextView) fourProductll.findViewById(R.id.home_image_product3_tv);
        LinearLayout ll4 = (LinearLayout) fourProductll.findViewById(R.id.home_image_product4_ll);
        ImageView iv4 = (ImageView) fourProductll.findViewById(R.id.home_image_product4_iv);
        TextView tv4 = (TextView) fourProductll.findViewById(R.id.home_image_product4_tv);
        List<ContentEntity> contents = floor.getContents();
        if (contents != null && contents.size() >= 4) {
            // Picasso loads the images asynchronously into the views; titles and click targets are
            // set straight away.
            Picasso.with(activity).load(contents.get(0).getImage()).into(iv1);
            Picasso.with(activity).load(contents.get(1).getImage()).into(iv2);
            Picasso.with(activity).load(contents.get(2).getImage()).into(iv3);
            Picasso.with(activity).load(contents.get(3).getImage()).into(iv4);
            tv1.setText(contents.get(0).getTitle());
            tv2.setText(contents.get(1).getTitle());
            tv3.setText(contents.get(2).getTitle());
            tv4.setText(contents.get(3).getTitle());
            bindJump(ll1, contents.get(0).getJump());
            bindJump(ll2, contents.get(1).getJump());
            bindJump(ll3, contents.get(2).getJump());
            bindJump(ll4, contents.get(3).getJump());

        } else {
            // With fewer than four contents the layout stays in the container but is hidden, so it
            // takes no space.
            fourProductll.setVisibility(View.GONE);
        }
    }

    /**
     * 广告楼层
     */
    private void addAdvertisingFloor(FloorEntity floor) {
        // Adds one full-width image layout per content item, with no upper limit. Null or empty
        // contents add nothing.
        List<ContentEntity> contents = floor.getContents();
        if (contents != null && contents.size() > 0) {
            for (int i = 0; i < contents.size(); i++) {
                LinearLayout adlayout = (LinearLayout) layoutInflater.inflate(R.layout.home_advertising_entrance, null);
                floorContainer.addView(adlayout);
                ImageView iv = (ImageView) adlayout.findViewById(R.id.home_advertise_iv);
                Picasso.with(activity).load(contents.get(i).getImage()).into(iv);
                // Each ad image gets its own content's jump target.
                bindJump(iv, contents.get(i).getJump());
            }
        }
    }

    /**
     * 活动入口
     */
    private void addActivityEntranceFloor(FloorEntity floor) {
        // This floor needs at least five contents; extras are ignored and fewer hides the inflated
        // layout.
        LinearLayout entranceLayout = (LinearLayout) layoutInflater.inflate(R.layout.home_activity_entrance, null);
        floorContainer.addView(entranceLayout);
        ImageView entranceImage1 = (ImageView) entranceLayout.findViewById(R.id.home_activity_entrance_iv1);
        ImageView entranceImage2 = (ImageView) entranceLayout.findViewById(R.id.home_activity_entrance_iv2);
        ImageView entranceImage3 = (ImageView) entranceLayout.findViewById(R.id.home_activity_entrance_iv3);
        ImageView entranceImage4 = (ImageView) entranceLayout.findViewById(R.id.home_activity_entrance_iv4);
        ImageView entranceImage5 = (ImageView) entranceLayout.findViewById(R.id.home_activity_entrance_iv5);
        List<ContentEntity> contents = floor.getContents();
        if (contents != null && contents.size() >= 5) {
            Picasso.with(activity).load(contents.get(0).getImage()).into(entranceImage1);
            Picasso.with(activity).load(contents.get(1).getImage()).into(entranceImage2);
            Picasso.with(activity).load(contents.get(2).getImage()).into(entranceImage3);
            Picasso.with(activity).load(contents.get(3).getImage()).into(entranceImage4);
            Picasso.with(activity).load(contents.get(4).getImage()).into(entranceImage5);
            bindJump(entranceImage1, contents.get(0).getJump());
            bindJump(entranceImage2, contents.get(1).getJump());
            bindJump(entranceImage3, contents.get(2).getJump());
            bindJump(entranceImage4, contents.get(3).getJump());
            bindJump(entranceImage5, contents.get(4).getJump());
        } else {
            entranceLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Attaches a click handler that opens the jump's URL through CommonUtil.handleUrl. A null jump
     * makes the click do nothing, and errors from handleUrl are printed.
     */
    public void bindJump(View v, final JumpEntity jump) {
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (jump != null) {
                    try {
                        CommonUtil.handleUrl(activity, jump.getUrl(), jump.getDesc());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Adapter over the shared products list. It is reattached with setAdapter after first-page
     * loads and failures, and notified in place after later pages.
     */
    private BaseAdapter productAdapter = new BaseAdapter() {
        @Override
        public int getCount() {

            // Reports zero rows while products is null.
            return products == null ? 0 : products.size();

        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; rows are bound by position in getView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard holder reuse: a new row inflates the layout and stores its child views in
            // the tag, and recycled rows read them back.
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_home_product, null);

                vh.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_home_product_ll);
                vh.itemImageView = (ImageView) convertView.findViewById(R.id.item_home_product_iv);
                vh.titleView = (TextView) convertView.findViewById(R.id.item_home_product_title);
                vh.soldNumberView = (TextView) convertView.findViewById(R.id.item_home_product_number);
                vh.priceView = (TextView) convertView.findViewById(R.id.item_home_product_price);
                convertView.setTag(vh);
            }
            vh = (ViewHolder) convertView.getTag();
            Product product = products.get(position);
            // Defaults keep a null product from breaking the text bindings: empty title and price,
            // and a sold count of 0.
            String categoryId = "";
            String productId = "";
            String productImage = "";
            String productTitle = "";
            int soldnumber = 0;
            String productPrice = "";
            if (product != null) {
                categoryId = product.getCategoryId();
                productId = product.getId();
                productImage = product.getImage();
                productTitle = product.getName();
                soldnumber = product.getHasSold();
                productPrice = product.getPrice();
            }
            Picasso.with(activity).load(productImage).into(vh.itemImageView);
            vh.titleView.setText(productTitle);
            // A sold count of 0 blanks the field; for example, 12 is shown as 月售12份.
            if (soldnumber != 0) {
                vh.soldNumberView.setText("月售" + product.getHasSold() + "份");
            } else {
                vh.soldNumberView.setText("");
            }
            // The price is shown only when it is not empty; "9.9" is shown as ¥9.9.
            if (!TextUtils.isEmpty(productPrice)) {
                vh.priceView.setText("¥" + product.getPrice());
            } else {
                vh.priceView.setText("");
            }
            // The listener is set again on every bind, so a recycled row always opens the product
            // it now shows. It passes that product's store, category and id to StoreActivity.
            vh.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, StoreActivity.class);
                    intent.putExtra("storeId", product.getStoreId());
                    intent.putExtra("categoryId", product.getCategoryId());
                    intent.putExtra("productId", product.getId());
                    startActivity(intent);
                }
            });

            return convertView;
        }
    };

    /**
     * Saved list scroll state; it is written only in onPause.
     */
    Parcelable listState;

    /**
     * Caches one product row's child views so recycled rows skip repeated findViewById calls.
     */
    private class ViewHolder {
        RelativeLayout itemLayout;
        ImageView itemImageView;
        TextView titleView;
        TextView soldNumberView;
        TextView priceView;
    }


    /**
     * 加载店铺商品
     */
    private void loadStoreProducts() {
        // Always restarts at page 1, overwriting any page counter left by earlier pulls, and
        // requests the store's hot products with the configured page size.
        Map<String, String> p = new HashMap<String, String>();
        Log.i("test", "storeId=" + storeId);
        p.put("storeId", storeId);
        p.put("pageSize", pageSize + "");
        pageNumber = 1;
        p.put("pageNumber", pageNumber + "");
        httpClient.request("product/hotProductsByStore", activity, p, ProductResp.class, new ResponseCallback() {

            @Override
            public void onSuccess(Object data) {
                ProductResp s = (ProductResp) data;
                handleResponse(s);
            }

            @Override
            public void onFailed(IOException e) {
                Log.i("networkfail", "网络连接失败！");
                // A transport failure clears the products and redraws, so the list shows no rows
                // alongside the toast.
                products.clear();
                Toast.makeText(activity, "无法获取店铺商品，请稍后再试！", Toast.LENGTH_SHORT).show();
                listView.setAdapter(productAdapter);
            }

            public void handleResponse(ProductResp s) {
                // State 0 only toasts; the current products and adapter are left as they were.
                if (s.getState() == 0) {
                    String msg = s.getMsg();
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                } else {
                    // The list is cleared before copying, so the first page replaces earlier rows
                    // rather than adding to them.
                    products.clear();
                    loadedProducts = s.getProducts();
                    if (loadedProducts != null && loadedProducts.size() != 0) {
                        for (Product product : loadedProducts) {
                            products.add(product);
                        }
                    } else {
                        Toast.makeText(activity, "店铺暂无商品", Toast.LENGTH_SHORT).show();
                    }
                    // Reattaching the adapter makes the list redraw from the new contents.
                    listView.setAdapter(productAdapter);
                }
            }

            @Override
            public void onError(int e) {
                Log.i("datafail", "数据请求失败！");
                products.clear();
                Toast.makeText(activity, "无法获取店铺商品，请稍后再试！", Toast.LENGTH_SHORT).show();
                listView.setAdapter(productAdapter);
            }

            @Override
            public void onJsonError(JsonSyntaxException jsonObject) {
                Log.i("jsonfail", "json解析失败！");
                products.clear();
                Toast.makeText(activity, "无法获取店铺商品，请稍后再试！", Toast.LENGTH_SHORT).show();
                listView.setAdapter(productAdapter);
            }
        });
    }

    /**
     * 加载更多店铺商品
     */
    private void loadMoreProducts() {
        // Requests the page that onLoadMore has already moved pageNumber to. For example, after
        // page 1's ten items a pull sets pageNumber to 2, and a full reply brings the list to 20
        // items.
        Map<String, String> p = new HashMap<String, String>();
        Log.i("test", "storeId=" + storeId);
        p.put("storeId", storeId);
        p.put("pageSize", pageSize + "");
        p.put("pageNumber", pageNumber + "");
        // The loading overlay stays visible until one of the callbacks hides it.
        showLoading();
        httpClient.request("product/hotProductsByStore", activity, p, ProductResp.class, new ResponseCallback() {

            @Override
            public void onSuccess(Object data) {
                ProductResp s = (ProductResp) data;
                handleResponse(s);
            }

            @Override
            public void onFailed(IOException e) {
                // Failures hide the loading view, close the footer and step pageNumber back, so
                // the same page is requested again on the next pull.
                hideLoading();
                pageNumber--;
                listView.stopLoadMore();
                Log.i("networkfail", "网络连接失败！");
            }

            public void handleResponse(ProductResp s) {
                hideLoading();
                // State 0 toasts the message and steps the page counter back, like the failure
                // callbacks do.
                if (s.getState() == 0) {
                    pageNumber--;
                    listView.stopLoadMore();
                    String msg = s.getMsg();
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                } else {

                    // New items are appended after the existing ones rather than replacing them.
                    loadedProducts = s.getProducts();
                    if (loadedProducts != null && loadedProducts.size() != 0) {
                        for (Product product : loadedProducts) {
                            products.add(product);
                        }
                    } else {
                        // An empty page only toasts; the counter keeps its advanced value, so the
                        // next pull asks for the page after it.
                        Toast.makeText(activity, "没有更多商品了", Toast.LENGTH_SHORT).show();
                    }
                    // stopLoadMore is also called on the error paths.
                    productAdapter.notifyDataSetChanged();
                    listView.stopLoadMore();
                }
            }

            @Override
            public void onError(int e) {
                hideLoading();
                pageNumber--;
                listView.stopLoadMore();
                Log.i("datafail", "数据请求失败！");
            }

            @Override
            public void onJsonError(JsonSyntaxException jsonObject) {
                hideLoading();
                pageNumber--;
                listView.stopLoadMore();
                Log.i("jsonfail", "json解析错误");
            }
        });
    }


    /**
     * 设置屏幕显示组件状态
     *
     * @param state 显示状态
     */
    private void setViewState(LocationResultState state) {
        // Each case sets the visibility of all nine views it manages, so the screen shows only one
        // status overlay at a time and no earlier state lingers. The store card is visible in
        // every state except NOSTORE, and listView is never touched here.
        switch (state) {
            case SUCCESS:
                storeLayout.setVisibility(View.VISIBLE);
                locationSuccessLayout.setVisibility(View.VISIBLE);
                locationFailLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.GONE);
                noServiceLayout.setVisibility(View.GONE);
                locationUnavailableLayout.setVisibility(View.GONE);
                dataErrorLayout.setVisibility(View.GONE);
                noStoreLayout.setVisibility(View.GONE);
                break;
            // Only this state touches loadingImage: it makes the image visible and starts its
            // frame animation. Other states just hide the loading layout around it.
            case SHOWPROGRESS:
                storeLayout.setVisibility(View.VISIBLE);
                locationSuccessLayout.setVisibility(View.GONE);
                locationFailLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadingImage.setVisibility(View.VISIBLE);
                loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
                loadingAnimation.start();
                noNetworkLayout.setVisibility(View.GONE);
                noServiceLayout.setVisibility(View.GONE);
                locationUnavailableLayout.setVisibility(View.GONE);
                dataErrorLayout.setVisibility(View.GONE);
                noStoreLayout.setVisibility(View.GONE);
                break;
            case SHOWNETWORKFAIL:
                storeLayout.setVisibility(View.VISIBLE);
                locationSuccessLayout.setVisibility(View.GONE);
                locationFailLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.VISIBLE);
                noServiceLayout.setVisibility(View.GONE);
                locationUnavailableLayout.setVisibility(View.GONE);
                dataErrorLayout.setVisibility(View.GONE);
                noStoreLayout.setVisibility(View.GONE);
                break;
            case SHOWNOSERVICE:
                storeLayout.setVisibility(View.VISIBLE);
                locationSuccessLayout.setVisibility(View.GONE);
                locationFailLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.GONE);
                noServiceLayout.setVisibility(View.VISIBLE);
                locationUnavailableLayout.setVisibility(View.GONE);
                dataErrorLayout.setVisibility(View.GONE);
                noStoreLayout.setVisibility(View.GONE);
                break;
            case SHOWLOCATIONFAIL:
                storeLayout.setVisibility(View.VISIBLE);
                locationSuccessLayout.setVisibility(View.GONE);
                locationFailLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.GONE);
                noServiceLayout.setVisibility(View.GONE);
                locationUnavailableLayout.setVisibility(View.GONE);
                dataErrorLayout.setVisibility(View.GONE);
                noStoreLayout.setVisibility(View.GONE);
                break;
            case SHOWLOCUNAVAILABLE:
                storeLayout.setVisibility(View.VISIBLE);
                locationSuccessLayout.setVisibility(View.GONE);
                locationFailLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.GONE);
                noServiceLayout.setVisibility(View.GONE);
                locationUnavailableLayout.setVisibility(View.VISIBLE);
                dataErrorLayout.setVisibility(View.GONE);
                noStoreLayout.setVisibility(View.GONE);
                break;
            case DATAERROR:
                storeLayout.setVisibility(View.VISIBLE);
                locationSuccessLayout.setVisibility(View.GONE);
                locationFailLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.GONE);
                noServiceLayout.setVisibility(View.GONE);
                locationUnavailableLayout.setVisibility(View.GONE);
                dataErrorLayout.setVisibility(View.VISIBLE);
                noStoreLayout.setVisibility(View.GONE);
                break;
            // The one state that hides the store card while keeping the location success bar
            // visible, so the address stays on screen above the no-store notice.
            case NOSTORE:
                storeLayout.setVisibility(View.GONE);
                locationSuccessLayout.setVisibility(View.VISIBLE);
                locationFailLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.GONE);
                noServiceLayout.setVisibility(View.GONE);
                locationUnavailableLayout.setVisibility(View.GONE);
                dataErrorLayout.setVisibility(View.GONE);
                noStoreLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
