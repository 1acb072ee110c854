/*
 * Lets the user pick an address from a map, either around their own position ("isMine" mode) or
 * inside a store's delivery area fetched from the server. onCreate decides the mode, loads store
 * detail if needed, and then initViews draws the map, the area polygon and the markers and wires
 * the listeners. Checking a type tab or letting the camera settle runs a nearby POI search whose
 * results fill the address list, while typing runs a keyword search shown in a separate list that
 * replaces the map. Tapping any result saves it as the manual location and returns it to the
 * caller with result code 111.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.services.core.LatLonPoint;
import com.google.gson.JsonSyntaxException;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.adapter.AddressAdapter;
import com.pelrerio.mobile.android.outsale.adapter.StringListAdapter;
import com.pelrerio.mobile.android.outsale.callback.SearchCallback;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.location.PoiLocator;
import com.pelrerio.mobile.android.outsale.util.ManualLocation;
import com.pelrerio.mobile.android.outsale.util.ShopDefaults;
import com.pelrerio.mobile.android.outsale.poi.OutsaleLocation;
import com.pelrerio.mobile.protocol.common.LgLatData;
import com.pelrerio.mobile.protocol.mall.StoreDetail;
import com.pelrerio.mobile.android.outsale.network.networkbean.StoreDetailResp;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreAddressActivity extends BaseActivity implements View.OnClickListener {

    private MapView mapView;
    private AMap aMap;
    private RadioGroup typeRadioGroup;
    private ListView addressListView;
    private ImageView backButton, positionButton;
    private TextView searchButton;
    private EditText searchInput;
    private ListView inputListView;
    private LinearLayout mapLayout;
    /**
     * Preference store where selectAddress saves the chosen ManualLocation and commits it.
     */
    private OutsalePreferences localStore;
    /**
     * centerMarker follows the camera target, myLocationMarker is the one placed at startup, and
     * positionMarker is the one placed by the position button; each is removed before it is
     * replaced.
     */
    private Marker centerMarker, myLocationMarker, positionMarker;
    /**
     * token holds the city from ShopDefaults; it is passed to every POI search and saved with the
     * chosen location.
     */
    private String typeCode, keyword, token;
    private boolean isGetAddressMode, isMineMode;
    /**
     * Current map centre; seeded from the store or the defaults and overwritten every time the
     * camera stops moving.
     */
    private double latitude, longitude;
    /**
     * Last settled camera position, replayed by the search button; stays null until the camera has
     * stopped at least once.
     */
    private CameraPosition cameraPosition;
    private LgLatData storeLgLat;
    private List<LgLatData> deliveryAreaPoints;
    /**
     * Search area handed to searchNearby: one centre point, or the delivery-area vertices. It is
     * cleared and refilled by initViews, the tab listener and the camera listener.
     */
    private List<LatLonPoint> nearbyPoints = new ArrayList<>();
    /**
     * Index of the checked type tab, read again when the camera settles to choose the type code.
     */
    private int selectedTypeIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_more);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        isMineMode = getIntent().getBooleanExtra("isMine", false);
        localStore = MyApplication.getOutsaleHelper();
        mapView = (MapView) findViewById(R.id.a_map);
        // The MapView must receive onCreate with the saved state before initViews calls getMap on
        // it.
        mapView.onCreate(savedInstanceState);
        token = ShopDefaults.getCity();
        isGetAddressMode = getIntent().getBooleanExtra("isGetAddress", false);
        // In store mode the views are built only after the store request finishes, so the polygon
        // and centre can use the store data; every callback path ends in initViews.
        if (!isMineMode)
            loadStoreDetail();
        else
            initViews();
    }

    private void loadStoreDetail() {
        if (!isMineMode) {
            // The storeId extra is the only request parameter; the response arrives through the
            // callback below.
            String storeId = getIntent().getStringExtra("storeId");
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("storeId", storeId);
            showProgress();
            HttpClient.getInstance().request("store/storeDetailById", this, map, StoreDetailResp.class, new ResponseCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleResponse((StoreDetailResp) o);
                }

                @Override
                public void onFailed(IOException e) {
                    Log.i("test", "111");
                    dismissProgress();
                    initViews();
                }

                public void handleResponse(StoreDetailResp storeDetailResp) {
                    Log.i("test", "111");
                    dismissProgress();
                    // Only state 1 counts as success; any other state shows the server message,
                    // and the screen still opens using the default coordinates because storeLgLat
                    // stays null.
                    if (storeDetailResp.getState() == 1) {
                        StoreDetail store = storeDetailResp.getStore();
                        storeLgLat = store.getLgLatData();
                        deliveryAreaPoints = store.getDeliveryAreaPoints();
                        initViews();
                    } else {
                        String errorMsg = storeDetailResp.getMsg();
                        Toast.makeText(MoreAddressActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        initViews();
                    }

                }

                @Override
                public void onError(int i) {
                    dismissProgress();
                    Log.i("test", "111");
                    initViews();
                }

                @Override
                public void onJsonError(JsonSyntaxException gson) {
                    dismissProgress();
                    Log.i("test", "111");
                    initViews();
                }
            });
        }
    }

    private void initViews() {
        // Reuses the map object if it already exists.
        if (aMap == null)
            aMap = mapView.getMap();
        // The store position and polygon are used only when both the store location and the
        // delivery area arrived; otherwise the map centres on the ShopDefaults coordinates.
        if (!isMineMode && (storeLgLat != null && deliveryAreaPoints != null)) {
            latitude = storeLgLat.getLat();
            longitude = storeLgLat.getLg();
            PolygonOptions polygonOptions = new PolygonOptions();
            // Alpha 51 of 255 gives a fill of about 20% opacity, and stroke colour 0 is fully
            // transparent, so only the tinted area shows.
            polygonOptions.fillColor(Color.argb(51, 31, 138, 255)).strokeColor(0).strokeWidth(1);
            // A polygon needs at least three vertices, so with two or fewer points the polygon is
            // added with no vertices and the search area stays empty.
            if (deliveryAreaPoints != null && deliveryAreaPoints.size() > 2) {
                nearbyPoints.clear();
                for (LgLatData pointsBean : deliveryAreaPoints) {
                    polygonOptions.add(new LatLng(pointsBean.getLat(), pointsBean.getLg()));
                    nearbyPoints.add(new LatLonPoint(pointsBean.getLat(), pointsBean.getLg()));
                }
            }
            aMap.addPolygon(polygonOptions);
        } else {
            latitude = ShopDefaults.getLatitude();
            longitude = ShopDefaults.getLongitude();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        LatLng latLng = new LatLng(latitude, longitude);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        BitmapDescriptor myLocationBitmap = BitmapDescriptorFactory.fromResource(R.drawable.my_location);
        myLocationMarker = aMap.addMarker(new MarkerOptions().position(latLng).icon(myLocationBitmap));
        // From here on, each time the camera stops, the centre marker moves and the address list
        // reloads.
        aMap.setOnCameraChangeListener(cameraChangeListener);

        typeRadioGroup = (RadioGroup) findViewById(R.id.rg_address);
        typeRadioGroup.setOnCheckedChangeListener(typeCheckedListener);
        RadioButton initButton = (RadioButton) typeRadioGroup.getChildAt(0);
        // Checking the first tab fires typeCheckedListener, which sets the type and runs the first
        // nearby search.
        initButton.setChecked(true);

        addressListView = (ListView) findViewById(R.id.lv_address);
        backButton = (ImageView) findViewById(R.id.back);
        searchButton = (TextView) findViewById(R.id.search_action);
        searchInput = (EditText) findViewById(R.id.search_condition);
        positionButton = (ImageView) findViewById(R.id.iv_position);
        inputListView = (ListView) findViewById(R.id.lv_input);
        mapLayout = (LinearLayout) findViewById(R.id.ll_map);

        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        positionButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text runs a keyword search and swaps the map for the suggestion
                // list; clearing the text brings the map back.
                keyword = s.toString();
                if (keyword.length() > 0) {
                    searchPlaces(keyword);
                    inputListView.setVisibility(View.VISIBLE);
                    mapLayout.setVisibility(View.GONE);
                } else {
                    inputListView.setVisibility(View.GONE);
                    mapLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private RadioGroup.OnCheckedChangeListener typeCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Bolds the checked tab and sets every other tab to normal weight.
            RadioButton selectRadioButton = (RadioButton) group.findViewById(checkedId);
            selectedTypeIndex = group.indexOfChild(selectRadioButton);
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                RadioButton radioButton = (RadioButton) typeRadioGroup.getChildAt(i);
                if (i == selectedTypeIndex)
                    radioButton.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                else
                    radioButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }
            // Tabs 1 to 3 search by type code with no keyword; tab 0, or any other index, searches
            // by a fixed pipe-separated keyword list with no type code.
            if (selectedTypeIndex == 1) {
                keyword = "";
                typeCode = "1202";
            } else if (selectedTypeIndex == 2) {
                keyword = "";
                typeCode = "1203";
            } else if (selectedTypeIndex == 3) {
                keyword = "";
                typeCode = "1412";
            } else {
                keyword = "写字楼|小区|学校";
                typeCode = "";
            }
            nearbyPoints.clear();
            // Own-position mode, or a store without a delivery area, searches around the single
            // current centre; otherwise the polygon vertices form the search area, and with fewer
            // than three vertices the list is left empty.
            if (isMineMode || deliveryAreaPoints == null) {
                nearbyPoints.add(new LatLonPoint(latitude, longitude));
            } else {
                if (deliveryAreaPoints != null) {
                    Log.i("test", "");
                    if (deliveryAreaPoints != null && deliveryAreaPoints.size() > 2) {
                        for (LgLatData pointsBean : deliveryAreaPoints) {
                            nearbyPoints.add(new LatLonPoint(pointsBean.getLat(), pointsBean.getLg()));
                        }
                    }
                }
            }
            searchNearby(keyword, nearbyPoints);
        }
    };

    private AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition position) {
        }

        // Runs whenever the map stops moving, and also when the search button replays the last
        // position.
        @Override
        public void onCameraChangeFinish(CameraPosition position) {
            cameraPosition = position;
            latitude = position.target.latitude;
            longitude = position.target.longitude;
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.set_location);
            if (null != centerMarker) {
                centerMarker.remove();
            }
            // Typed text takes priority as the keyword; without it the type code comes from the
            // checked tab and the keyword is empty, even for tab 0.
            if (!TextUtils.isEmpty(searchInput.getText().toString().trim()))
                keyword = searchInput.getText().toString().trim();
            else {
                if (selectedTypeIndex == 1) {
                    keyword = "";
                    typeCode = "1202";
                } else if (selectedTypeIndex == 2) {
                    keyword = "";
                    typeCode = "1203";
                } else if (selectedTypeIndex == 3) {
                    keyword = "";
                    typeCode = "1412";
                } else {
                    keyword = "";
                    typeCode = "";
                }
            }
            centerMarker = aMap.addMarker(new MarkerOptions().position(position.target).icon(bitmap));
            // Store mode hands off to refreshAddressList instead of searching around the new
            // centre; own-position mode searches around the new camera target.
            if (!isMineMode)
                refreshAddressList();
            else {
                nearbyPoints.clear();
                nearbyPoints.add(new LatLonPoint(position.target.latitude, position.target.longitude));
                searchNearby(keyword, nearbyPoints);
            }
        }
    };

    public void refreshAddressList() {
    }

    /**
     * 搜索输入提示
     */
    private void searchPlaces(final String keyWord) {
        // Fills the suggestion list with each result's getCity value; a null or empty result
        // leaves the previous list and click handler in place.
        PoiLocator.getInstance().searchPoi(this, token, keyWord, 1, 30, new SearchCallback() {
            @Override
            public void onSearchResult(final List<OutsaleLocation> items) {
                if (items != null && items.size() > 0) {
                    List<String> searchList = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        searchList.add(items.get(i).getCity());
                    }
                    StringListAdapter adapter = new StringListAdapter(MoreAddressActivity.this, searchList);
                    inputListView.setAdapter(adapter);
                    // The click handler captures this result list, so a tap always selects from
                    // the list that is currently shown.
                    inputListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            selectAddress(items, position);
                        }
                    });
                }
            }

            @Override
            public void onSearchFailed(String e) {

            }
        });
    }

    /**
     * 点周边搜索联想词
     */
    private void searchNearby(final String keyword, List<LatLonPoint> points) {
        showProgress();
        // Uses the typeCode field rather than a parameter, so callers must set typeCode before
        // calling; the progress dialog is dismissed on both success and failure.
        PoiLocator.getInstance().searchPoiNearby(this, token, keyword, points, typeCode, 1, 30, new SearchCallback() {
            @Override
            public void onSearchResult(final List<OutsaleLocation> items) {
                dismissProgress();
                AddressAdapter lAdapter = new AddressAdapter(MoreAddressActivity.this, items);
                addressListView.setAdapter(lAdapter);
                addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selectAddress(items, position);
                    }
                });
            }

            @Override
            public void onSearchFailed(String e) {
                dismissProgress();
            }
        });
    }

    private void selectAddress(List<OutsaleLocation> outsaleLocationList, int position) {
        // Copies the tapped item's coordinates, city, name and location text for saving and for
        // the result intent.
        double lat = outsaleLocationList.get(position).getLatitude();
        double lng = outsaleLocationList.get(position).getLongitude();
        String city = outsaleLocationList.get(position).getCity();
        String name = outsaleLocationList.get(position).getName();
        String addressKeyword = outsaleLocationList.get(position).getLocation();
        PoiLocator.getInstance();
        // Reuses the stored ManualLocation when there is one, otherwise starts a new one, and
        // commits it before finishing.
        ManualLocation ml = localStore.getMan();
        if (ml == null)
            ml = new ManualLocation();
        ml.setLatitude(lat);
        ml.setLongitude(lng);
        ml.setToken(token);
        ml.setName(name);
        localStore.setManualLocation(ml);
        localStore.commit();
        Intent intent = new Intent();
        intent.putExtra("", lng + "");
        intent.putExtra("lat", lat + "");
        intent.putExtra("address", city);
        intent.putExtra("location", addressKeyword);
        // Result code 111 tells the caller an address was chosen; latitude is sent as a string
        // under "lat", the city under "address" and the location text under "location".
        setResult(111, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MapView lifecycle calls are forwarded from the matching activity callbacks.
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onBackPressed() {
        // In get-address mode leaving returns result 0 with empty address and location, so the
        // caller can tell no place was chosen.
        if (isGetAddressMode) {
            Intent intent = new Intent();
            intent.putExtra("address", "");
            intent.putExtra("location", "");
            setResult(0, intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (isGetAddressMode) {
                    Intent intent = new Intent();
                    intent.putExtra("address", "");
                    intent.putExtra("location", "");
                    setResult(0, intent);
                }
                finish();
                break;
            case R.id.search_action:
                // Re-runs the camera-settled logic with the typed keyword; it does nothing until
                // the camera has stopped at least once and cameraPosition is set.
                if (!TextUtils.isEmpty(searchInput.getText())) {//判断输入框是否为空，如果不为空则重新选取地址
                    keyword = searchInput.getText().toString().trim();
                    if (cameraChangeListener != null && cameraPosition != null) {
                        cameraChangeListener.onCameraChangeFinish(cameraPosition);
                    }
                }
                break;
            case R.id.iv_position:
                // Removes the startup marker and any earlier position marker before placing a new
                // one.
                myLocationMarker.remove();
                if (positionMarker != null) {
                    positionMarker.remove();
                }
                // Own-position mode returns to the ShopDefaults coordinates and store mode to the
                // store location; in store mode without a store location the current centre is
                // kept.
                if (isMineMode) {
                    latitude = ShopDefaults.getLatitude();
                    longitude = ShopDefaults.getLongitude();
                } else if (storeLgLat != null) {
                    latitude = storeLgLat.getLat();
                    longitude = storeLgLat.getLg();
                }
                BitmapDescriptor myLocationBitmap = BitmapDescriptorFactory.fromResource(R.drawable.my_location);
                positionMarker = aMap.addMarker(new MarkerOptions().icon(myLocationBitmap).position(new LatLng(latitude, longitude)));
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16));
                break;
        }
    }
}
