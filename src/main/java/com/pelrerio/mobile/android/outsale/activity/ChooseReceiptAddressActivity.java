/*
 * Lets the user pick a delivery location and returns it to the calling activity as result extras:
 * longitude "lg", latitude "lat" and "address", each as text. A location comes from one of five
 * sources: a fresh location fix, a nearby point found by reverse geocoding, the user's first three
 * saved addresses, a keyword search, or the address list of MoreAddressActivity. Each source sets
 * its own result code and then finishes. The keyword search, saved-address and city-list paths
 * also store the chosen coordinates in the shared ManualLocation preferences. The city list and
 * the saved addresses are fetched over HttpClient, and the search and geocoding go through the
 * PoiLocator singleton.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.google.gson.JsonSyntaxException;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.callback.GeocodeCallback;
import com.pelrerio.mobile.android.outsale.callback.LocationCallback;
import com.pelrerio.mobile.android.outsale.callback.SearchCallback;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.location.PoiLocator;
import com.pelrerio.mobile.android.outsale.util.CityWithProvince;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.util.ManualLocation;
import com.pelrerio.mobile.android.outsale.util.ShopDefaults;
import com.pelrerio.mobile.android.outsale.network.networkbean.City;
import com.pelrerio.mobile.protocol.common.LgLatData;
import com.pelrerio.mobile.android.outsale.network.networkbean.Province;
import com.pelrerio.mobile.android.outsale.network.networkbean.ServiceAreaResp;
import com.pelrerio.mobile.protocol.common.user.UserAddress;
import com.pelrerio.mobile.android.outsale.network.networkbean.UserAddressListResp;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;
import com.pelrerio.mobile.android.outsale.poi.OutsaleLocation;
import com.pelrerio.mobile.android.outsale.view.FlowLayout;
import com.pelrerio.mobile.android.outsale.view.stickylistheaders.StickyListHeadersAdapter;
import com.pelrerio.mobile.android.outsale.view.stickylistheaders.StickyListHeadersListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseReceiptAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Total number of hot-city entries walked in every addHotCities call so far, never reset; it
     * keeps a second service-area load from adding the hot-city chips again.
     */
    private int hotCityCount;
    private ImageView backIv;
    private TextView cityTv;
    private FlowLayout cityFlowLayout;
    /**
     * Flat list of every city of every province, rebuilt by buildCityList; the sticky list's
     * positions index straight into it.
     */
    private List<CityWithProvince> cityList;
    private LinearLayout cityConditionLayout;
    private StickyListHeadersListView stickyListView;
    private TextView autoLocationTv, nearbyTv1, nearbyTv2, nearbyTv3, receiveName1, receivePhone1, receiveAddress1Tv,
            receiveName2, receivePhone2, receiveAddress2Tv, receiveName3, receivePhone3, receiveAddress3Tv;
    private LinearLayout addressConditionLayout, searchConditionLayout, searchLinkwordLayout, myAddressLayout;
    /**
     * City the keyword search uses once the user has tapped the address field; set from defaults,
     * the saved manual city, or a city picked in the list.
     */
    private String currentCity;
    /**
     * Whether the city picker is showing; toggled by the city row and flipped back when a city is
     * picked.
     */
    private boolean cityListExpanded;
    private LinearLayout nearbyLocationLayout, nearbyAddressLayout;
    private ImageView cityArrowIv, keywordDeleteIv;
    private ListView linkwordListView;
    private EditText searchEditText;
    /**
     * Last keyword search result; the list view reads its own adapter copy instead.
     */
    private List<OutsaleLocation> searchResults;
    private RelativeLayout linkwordSearchLayout, receiveAddressLayout1, receiveAddressLayout2, receiveAddressLayout3;
    private int locationPermission;
    /**
     * Keywords passed in by the caller, reread on every onResume; when present, backing out
     * returns them instead of leaving quietly.
     */
    private String keyWords;
    /**
     * Nearby points from reverse geocoding; the three nearby text views show and return entries 0,
     * 1 and 2.
     */
    private List<PoiItem> poiItems;
    /**
     * Set when the user taps the address field, so searches use currentCity instead of the
     * ShopDefaults city.
     */
    private boolean useCurrentCity;
    private String province, district, adCode;
    /**
     * Saved addresses from the server; the three receive-address rows map to indexes 0, 1 and 2.
     */
    private List<UserAddress> userAddresses;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, because every findViewById there reads from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_receipt_address);
        initViews();
    }

    /**
     * Binds all views, sets the location row by permission state, starts reverse geocoding, loads
     * saved addresses for logged-in users and wires every listener; runs once from onCreate.
     */
    private void initViews() {
        backIv = (ImageView) findViewById(R.id.choose_address_iv);
        cityTv = (TextView) findViewById(R.id.choose_address_city_tv);
        autoLocationTv = (TextView) findViewById(R.id.auto_location_address_tv);
        nearbyLocationLayout = (LinearLayout) findViewById(R.id.nearby_location_ll);
        nearbyAddressLayout = (LinearLayout) findViewById(R.id.nearby_location_address_ll);

        //对权限进行检测
        locationPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // Without coarse location permission the city comes from the last saved manual location,
        // the back icon and nearby list are hidden and the current-location row is made
        // non-clickable.
        if (locationPermission == PackageManager.PERMISSION_DENIED) {
            String city = MyApplication.getOutsaleHelper().getMan().getCityName();
            backIv.setVisibility(View.GONE);
            cityTv.setText(city);
            currentCity = city;
            autoLocationTv.setText("");
            nearbyAddressLayout.setVisibility(View.GONE);

            // Registering a click listener on this same row further down also marks a view
            // clickable on Android, so the order of these two calls decides the final state.
            findViewById(R.id.location_current_ll).setClickable(false);
        }else {
            backIv.setVisibility(View.VISIBLE);
            cityTv.setText(ShopDefaults.getCity());
            currentCity = ShopDefaults.getCity();
            // With permission, the shown address is the "address" extra the caller passed in.
            autoLocationTv.setText(getIntent().getStringExtra("address"));
        }

        nearbyTv1 = (TextView) findViewById(R.id.nearby_location_tv1);
        nearbyTv2 = (TextView) findViewById(R.id.nearby_location_tv2);
        nearbyTv3 = (TextView) findViewById(R.id.nearby_location_tv3);

        //逆地理编码获取当前位置信息
        PoiLocator.getInstance().reverseGeocode(this, new GeocodeCallback() {
            @Override
            public void onPoiResult(List<PoiItem> poiItemList) {
                poiItems = poiItemList;
                // Both layouts are shown first and the three entries hidden, then only as many
                // entries as there are points are shown again; with two points, entries 1 and 2
                // show and entry 3 stays hidden.
                nearbyAddressLayout.setVisibility(View.VISIBLE);
                nearbyLocationLayout.setVisibility(View.VISIBLE);
                nearbyTv1.setVisibility(View.GONE);
                nearbyTv2.setVisibility(View.GONE);
                nearbyTv3.setVisibility(View.GONE);
                if (poiItems != null){
                    if (poiItems.size() > 0) {
                        nearbyTv1.setVisibility(View.VISIBLE);
                        nearbyTv1.setText(poiItems.get(0).toString());
                    }

                    if (poiItems.size() > 1) {
                        nearbyTv2.setVisibility(View.VISIBLE);
                        nearbyTv2.setText(poiItems.get(1).toString());
                    }

                    if (poiItems.size() > 2) {
                        nearbyTv3.setVisibility(View.VISIBLE);
                        nearbyTv3.setText(poiItems.get(2).toString());
                    }
                }else {
                    // A null point list hides the whole nearby block; an empty list keeps the
                    // block visible with no entries.
                    nearbyAddressLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRegeocodeResult(RegeocodeAddress regeocodeAddress) {
                // Province, district and area code of the current position are kept in fields; no
                // nearby click reads them.
                province = regeocodeAddress.getProvince();
                adCode  = regeocodeAddress.getAdCode();
                district = regeocodeAddress.getDistrict();
            }
        });

        nearbyTv1.setOnClickListener(this);
        nearbyTv2.setOnClickListener(this);
        nearbyTv3.setOnClickListener(this);

        cityArrowIv = (ImageView) findViewById(R.id.choose_address_city_iv);
        searchConditionLayout = (LinearLayout) findViewById(R.id.ll_search_condition);
        searchLinkwordLayout = (LinearLayout) findViewById(R.id.ll_search_linkword);
        linkwordListView = (ListView) findViewById(R.id.lv_linkword);
        searchEditText = (EditText) findViewById(R.id.linkword_search_condition);
        keywordDeleteIv = (ImageView) findViewById(R.id.linkword_textdelete);
        linkwordSearchLayout = (RelativeLayout) findViewById(R.id.linkword_search_rl);
        addressConditionLayout = (LinearLayout) findViewById(R.id.ll_search_condition_address);
        cityConditionLayout = (LinearLayout) findViewById(R.id.ll_search_condition_city);
        cityFlowLayout = (FlowLayout) findViewById(R.id.flout);
        stickyListView = (StickyListHeadersListView) findViewById(R.id.sticky_lv);

        myAddressLayout = (LinearLayout) findViewById(R.id.my_address_ll);
        receiveAddressLayout1 = (RelativeLayout) findViewById(R.id.receive_address1);
        receiveAddressLayout2 = (RelativeLayout) findViewById(R.id.receive_address2);
        receiveAddressLayout3 = (RelativeLayout) findViewById(R.id.receive_address3);

        receiveName1 = (TextView) findViewById(R.id.receive_name_tv1);
        receivePhone1 = (TextView) findViewById(R.id.receive_phone_tv1);
        receiveAddress1Tv = (TextView) findViewById(R.id.receive_address_tv1);
        receiveName2 = (TextView) findViewById(R.id.receive_name_tv2);
        receivePhone2 = (TextView) findViewById(R.id.receive_phone_tv2);
        receiveAddress2Tv = (TextView) findViewById(R.id.receive_address_tv2);
        receiveName3 = (TextView) findViewById(R.id.receive_name_tv3);
        receivePhone3 = (TextView) findViewById(R.id.receive_phone_tv3);
        receiveAddress3Tv = (TextView) findViewById(R.id.receive_address_tv3);

        //判断用户是否登录
        if (MyApplication.getOutsaleHelper().isLogin()){
            loadUserAddresses();
        }else {
            myAddressLayout.setVisibility(View.GONE);
        }

        findViewById(R.id.choose_address_iv).setOnClickListener(this);
        findViewById(R.id.new_address_tv).setOnClickListener(this);
        findViewById(R.id.choose_address_city_ll).setOnClickListener(this);
        findViewById(R.id.location_current_ll).setOnClickListener(this);
        findViewById(R.id.address_more_rl).setOnClickListener(this);
        findViewById(R.id.receive_address1).setOnClickListener(this);
        findViewById(R.id.receive_address2).setOnClickListener(this);
        findViewById(R.id.receive_address3).setOnClickListener(this);
        findViewById(R.id.address_et).setOnClickListener(this);
        findViewById(R.id.linkword_back).setOnClickListener(this);
        findViewById(R.id.linkword_search_action).setOnClickListener(this);
        findViewById(R.id.linkword_search_condition).setOnClickListener(this);
        findViewById(R.id.linkword_textdelete).setOnClickListener(this);
        // Picking a search result saves it as the manual location and returns it with result code
        // 3.
        linkwordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list only ever gets an AddressAdapter from searchLinkword, so the cast
                // holds.
                AddressAdapter adapter = (AddressAdapter) parent.getAdapter();
                OutsaleLocation outsaleLocation = (OutsaleLocation) adapter.getItem(position);
                if (outsaleLocation !=null) {
                    String address = outsaleLocation.getDistrict();

                    double lat = outsaleLocation.getLatitude();
                    double lg = outsaleLocation.getLongitude();
                    // The local named district holds getAddress, and that value is saved as the
                    // area code, while "address" carries getCity and "location" carries
                    // getDistrict.
                    String district = outsaleLocation.getAddress();

                    OutsalePreferences m = MyApplication.getOutsaleHelper();
                    ManualLocation manualLocation = m.getMan();
                    // When no manual location has been saved yet a new one is created, so the
                    // coordinates are always stored.
                    if ( manualLocation == null){
                        manualLocation = new ManualLocation();
                    }
                    manualLocation.setLongitude(lg);
                    manualLocation.setLatitude(lat);
                    manualLocation.setAdCode(district);
                    manualLocation.setCityName(currentCity);
                    m.setManualLocation( manualLocation );
                    m.commit();

                    // The result reuses the launching intent, so any extras the caller put in,
                    // such as "keyWords", travel back together with the new ones.
                    Intent intent = getIntent();
                    // Coordinates go back as text from string concatenation, so a latitude of 31.2
                    // arrives as "31.2".
                    intent.putExtra("lg",lg+"");
                    intent.putExtra("lat",lat+"");
                    intent.putExtra("address",outsaleLocation.getCity());
                    intent.putExtra("location",address);

                    Log.i("test","lg_lat111:"+lg+"  "+lat);
                    setResult(3, intent);
                    finish();
                }
            }
        });

        // 选择城市
        stickyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (cityList != null) {
                    // The list position is used directly as the index into cityList.
                    CityWithProvince cityBean = cityList.get(position);
                    String city = cityBean.getName();
                    cityConditionLayout.setVisibility(View.GONE);
                    addressConditionLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(city)) {
                        if (city.contains("")){
                            currentCity = city.split("")[0];
                        }else {
                            currentCity = city;
                        }
                        cityTv.setText(currentCity);
                        // The picker was open, so this flip sets cityListExpanded back to false
                        // and the next tap on the city row opens it again.
                        cityListExpanded = !cityListExpanded;
                        cityArrowIv.setImageResource(R.drawable.address_down);
                    }
                }
            }
        });

        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter starts a search for the typed text. The check ignores the key action, so
                // both key down and key up reach it, and returning false lets the event continue.
                if(keyCode == KeyEvent.KEYCODE_ENTER){
                    String linkSearch = searchEditText.getText().toString();

                    if ("".equals(linkSearch)){
                        Toast.makeText(ChooseReceiptAddressActivity.this,"",Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    searchLinkword(linkSearch);
                }
                return false;
            }
        });
        // Every edit with non-empty text switches to the results area, shows the delete icon and
        // runs a new search, so a search is issued on each keystroke.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String linkSearch = s.toString();
                if (!"".equals(linkSearch)){
                    searchLinkwordLayout.setVisibility(View.VISIBLE);
                    keywordDeleteIv.setVisibility(View.VISIBLE);
                    searchConditionLayout.setVisibility(View.GONE);
                    linkwordSearchLayout.setVisibility(View.VISIBLE);
                    searchLinkword(linkSearch);
                }else {
                    // Cleared text keeps the search page open but hides the results and the delete
                    // icon.
                    searchLinkwordLayout.setVisibility(View.VISIBLE);
                    keywordDeleteIv.setVisibility(View.GONE);
                    searchConditionLayout.setVisibility(View.GONE);
                    linkwordSearchLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Fetches the user's saved addresses and fills up to three rows; failures only log, and the
     * section keeps its layout state.
     */
    private void loadUserAddresses() {
        Map<String, String> params = new HashMap<>();
        params.put("time","2016");
        HttpClient.getInstance().request("address/addresses",this,params,UserAddressListResp.class,new ResponseCallback(){

            @Override
            public void onSuccess(Object obj) {
                UserAddressListResp resp = (UserAddressListResp)obj;
                handleUserAddresses(resp);
            }

            @Override
            public void onFailed(IOException e) {
                Log.i("networkfail","");
            }

            /**
             * 处理用户地址
             * @param resp
             */
            public void handleUserAddresses(UserAddressListResp resp) {
                int state = resp.getState();
                // State 0 is treated as an error and the server message is shown; any other state
                // is read as success.
                if (state == 0){
                    String msg = resp.getMsg();
                    Toast.makeText(ChooseReceiptAddressActivity.this, msg, Toast.LENGTH_SHORT).show();
                }else{
                    userAddresses = resp.getAvailableAddresses();
                    // Rows are shown for the first min(size, 3) addresses, so a list of five fills
                    // rows 1 to 3 and the rest are reached only through the "more" screen.
                    if (userAddresses != null && userAddresses.size() > 0) {
                        if (userAddresses.size() == 1){
                            myAddressLayout.setVisibility(View.VISIBLE);
                            receiveAddressLayout1.setVisibility(View.VISIBLE);
                            receiveAddressLayout2.setVisibility(View.GONE);
                            receiveAddressLayout3.setVisibility(View.GONE);
                            receiveName1.setText(userAddresses.get(0).getReceiverName());
                            receivePhone1.setText(userAddresses.get(0).getPhoneNumber());
                            receiveAddress1Tv.setText(userAddresses.get(0).getAddress());
                        } else if (userAddresses.size() == 2){
                            myAddressLayout.setVisibility(View.VISIBLE);
                            receiveAddressLayout1.setVisibility(View.VISIBLE);
                            receiveAddressLayout2.setVisibility(View.VISIBLE);
                            receiveAddressLayout3.setVisibility(View.GONE);
                            receiveName1.setText(userAddresses.get(0).getReceiverName());
                            receivePhone1.setText(userAddresses.get(0).getPhoneNumber());
                            receiveAddress1Tv.setText(userAddresses.get(0).getAddress());
                            receiveName2.setText(userAddresses.get(1).getReceiverName());
                            receivePhone2.setText(userAddresses.get(1).getPhoneNumber());
                            receiveAddress2Tv.setText(userAddresses.get(1).getAddress());
                        } else if (userAddresses.size() >= 3){
                            myAddressLayout.setVisibility(View.VISIBLE);
                            receiveAddressLayout1.setVisibility(View.VISIBLE);
                            receiveAddressLayout2.setVisibility(View.VISIBLE);
                            receiveAddressLayout3.setVisibility(View.VISIBLE);
                            receiveName1.setText(userAddresses.get(0).getReceiverName());
                            receivePhone1.setText(userAddresses.get(0).getPhoneNumber());
                            receiveAddress1Tv.setText(userAddresses.get(0).getAddress());
                            receiveName2.setText(userAddresses.get(1).getReceiverName());
                            receivePhone2.setText(userAddresses.get(1).getPhoneNumber());
                            receiveAddress2Tv.setText(userAddresses.get(1).getAddress());
                            receiveName3.setText(userAddresses.get(2).getReceiverName());
                            receivePhone3.setText(userAddresses.get(2).getPhoneNumber());
                            receiveAddress3Tv.setText(userAddresses.get(2).getAddress());
                        }
                    }else {
                        myAddressLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                Log.i("datafail","");
            }

            @Override
            public void onJsonError(JsonSyntaxException error) {
                Log.i("jsonfail","");
            }
        });
    }

    /**
     * Dispatches every click registered in initViews by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_address_iv:
                finish();
                break;
            case R.id.new_address_tv:
                // Adding an address needs a login, so a guest is sent to the login screen instead.
                if (MyApplication.getOutsaleHelper().isLogin()) {
                    Intent intent = new Intent(this, ReceiverAddressActivity.class);
                    intent.putExtra("isMine", true);
                    startActivity(intent);
                }else {
                    startActivity(new Intent(ChooseReceiptAddressActivity.this, LoginActivity.class));
                }
                break;
            case R.id.choose_address_city_ll:
                // The city row toggles the picker, and every opening fetches the service area
                // again.
                cityListExpanded = !cityListExpanded;
                if (cityListExpanded) {
                    addressConditionLayout.setVisibility(View.GONE);
                    cityConditionLayout.setVisibility(View.VISIBLE);
                    cityArrowIv.setImageResource(R.drawable.up);
                    loadServiceArea();
                } else {
                    cityConditionLayout.setVisibility(View.GONE);
                    addressConditionLayout.setVisibility(View.VISIBLE);
                    cityArrowIv.setImageResource(R.drawable.address_down);
                }
                break;
            case R.id.address_et:
                // From here on, searches use the city chosen on this screen.
                useCurrentCity = true;
                searchConditionLayout.setVisibility(View.GONE);
                searchLinkwordLayout.setVisibility(View.VISIBLE);
                keywordDeleteIv.setVisibility(View.GONE);
                linkwordSearchLayout.setVisibility(View.GONE);
                searchEditText.requestFocus();
                InputMethodManager imm2 = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggling the input method shows the keyboard for the search field that just took
                // focus.
                imm2.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.location_current_ll:
                locateCurrent();
                break;
            case R.id.nearby_location_tv1:
                // A nearby entry returns that point's text. When the list is too short for this
                // entry, the entry is hidden and nothing is returned.
                if (poiItems != null && poiItems.size() > 0){
                    if (poiItems.get(0) != null){
                        returnNearbyLocation(poiItems.get(0).toString());
                    }
                }else {
                    nearbyTv1.setVisibility(View.GONE);
                }
                break;
            case R.id.nearby_location_tv2:
                if (poiItems != null && poiItems.size() > 1){
                    if (poiItems.get(1) != null){
                        returnNearbyLocation(poiItems.get(1).toString());
                    }
                }else {
                    nearbyTv2.setVisibility(View.GONE);
                }
                break;
            case R.id.nearby_location_tv3:
                if (poiItems != null && poiItems.size() > 2){
                    if (poiItems.get(2) != null){
                        returnNearbyLocation(poiItems.get(2).toString());
                    }
                }else {
                    nearbyTv3.setVisibility(View.GONE);
                }
                break;
            case R.id.address_more_rl:
                Intent intent = new Intent(this, MoreAddressActivity.class);
                intent.putExtra("isGetAddress", false);
                intent.putExtra("isMine", true);
                // Request code 0 ties this launch to the branch in onActivityResult that forwards
                // its result.
                startActivityForResult(intent,0);
                break;
            case R.id.receive_address1:
                // Rows 1 to 3 pick saved addresses at index 0, 1 and 2.
                chooseReceiveAddress(0);
                break;
            case R.id.receive_address2:
                chooseReceiveAddress(1);
                break;
            case R.id.receive_address3:
                chooseReceiveAddress(2);
                break;
            case R.id.linkword_back:
                handleBack();
                break;
            case R.id.linkword_search_action:
                String linkSearch = searchEditText.getText().toString();
                // An empty query only shows a toast and does not search.
                if ("".equals(linkSearch)){
                    Toast.makeText(ChooseReceiptAddressActivity.this,"",Toast.LENGTH_SHORT).show();
                    break;
                }
                searchLinkword(linkSearch);
                break;
            case R.id.linkword_textdelete:
                // Clearing the text fires the text watcher, which hides the results and the delete
                // icon.
                searchEditText.setText(null);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the saved address at this index with result code 8 and stores it as the manual
     * location. An index past the list, a null entry, an empty city name or missing coordinates
     * leaves the screen open with no result.
     */
    public void chooseReceiveAddress(int position){
        if (userAddresses != null && userAddresses.size() > position){
            final UserAddress userAddress = userAddresses.get(position);
            if (userAddress != null){
                final String address = userAddress.getAddress();
                final String adCode  = userAddress.getCityCode();
                String cityName = userAddress.getCityName();
                final LgLatData lgLatData = userAddress.getLgLatData();
                if (!TextUtils.isEmpty(cityName) && lgLatData != null){
                    // The trimmed city name is not stored; the manual location takes currentCity
                    // instead.
                    if (cityName.contains("")){
                        cityName = cityName.split("")[0];
                    }
                    double lat = lgLatData.getLat();
                    double lg = lgLatData.getLg();

                    OutsalePreferences m = MyApplication.getOutsaleHelper();
                    ManualLocation manualLocation = m.getMan();
                    if ( manualLocation == null){
                        manualLocation = new ManualLocation();
                    }
                    manualLocation.setLongitude(lg);
                    manualLocation.setLatitude(lat);
                    // The address's city code is saved as the area code.
                    manualLocation.setAdCode(adCode);
                    manualLocation.setCityName(currentCity);
                    m.setManualLocation( manualLocation );
                    m.commit();

                    Intent intent = new Intent();
                    intent.putExtra("lg",lg+"");
                    intent.putExtra("lat",lat+"");
                    intent.putExtra("address",address);
                    setResult(8, intent);
                    finish();
                }
            }
        }
    }

    /**
     * Returns a nearby point's text with result code 1. The coordinates come from ShopDefaults,
     * not from the chosen point, and no manual location is stored.
     */
    public void returnNearbyLocation(String address){
        double lat = ShopDefaults.getLatitude();
        double lg = ShopDefaults.getLongitude();
        Intent intent  = new Intent();
        intent.putExtra("lg",lg+"");
        intent.putExtra("lat",lat+"");
        intent.putExtra("address",address);
        setResult(1, intent);
        finish();
    }

    /**
     * Back from the search page or the system back button always finishes the screen. If the
     * caller passed keywords, they are returned with result code 3; otherwise the search page is
     * reset and no result is set here.
     */
    public void handleBack(){
        if (!TextUtils.isEmpty(keyWords)){
            Intent intent  = new Intent();
            intent.putExtra("address",keyWords);
            intent.putExtra("location","");
            setResult(3, intent);
        }else {
            searchEditText.setText("");
            searchLinkwordLayout.setVisibility(View.GONE);
            searchConditionLayout.setVisibility(View.VISIBLE);
        }
        finish();
    }

    @Override
    public void onBackPressed(){
        handleBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the MoreAddressActivity launch uses request code 0; its result is forwarded with
        // result code 4.
        if (requestCode == 0 && data != null){
            String lg = data.getStringExtra("");
            String lat = data.getStringExtra("lat");
            String address = data.getStringExtra("address");
            Intent intent = new Intent();
            // Concatenation turns a missing extra into the text "null", so both coordinate extras
            // are always non-null strings.
            intent.putExtra("lg",lg+"");
            intent.putExtra("lat",lat+"");
            intent.putExtra("address",address);
            setResult(4, intent);
            finish();
        }
    }

    /**
     * 服务地址请求
     */
    private void loadServiceArea(){
        Map<String, String> params = new HashMap<>();
        params.put("time", "1");
        // Every callback path below calls dismissProgress, so the spinner closes on success,
        // network failure, server error or bad JSON.
        showProgress();
        HttpClient.getInstance().request("homepage/serviceArea", this, params, ServiceAreaResp.class, new ResponseCallback() {
            // Kept in the callback so handleServiceArea can pass it to addHotCities.
            private List<City> hotCities;

            @Override
            public void onSuccess(Object obj) {
                ServiceAreaResp resp = (ServiceAreaResp) obj;
                handleServiceArea(resp);
            }

            @Override
            public void onFailed(IOException e) {
                dismissProgress();
                Log.i("networkfail", "");
            }

            /**
             * 处理服务地区
             * @param resp
             */
            public void handleServiceArea(ServiceAreaResp resp) {
                dismissProgress();
                int state = resp.getState();
                if (state == 0){
                    String msg = resp.getMsg();
                    Toast.makeText(ChooseReceiptAddressActivity.this, msg, Toast.LENGTH_SHORT).show();
                }else{
                    // Hot cities are added before the full list is built and set, and a new
                    // adapter replaces the old one on every load.
                    hotCities = resp.getHotCities();
                    List<Province> allProvinces = resp.getAllProvinces();
                    addHotCities(hotCities);
                    // 拼装CityList
                    buildCityList(allProvinces);
                    // 添加列表数据
                    stickyListView.setAdapter(new CityAdapter());
                }
            }

            @Override
            public void onError(int errorCode) {
                dismissProgress();
                Log.i("datafail", "");
            }

            @Override
            public void onJsonError(JsonSyntaxException error) {
                dismissProgress();
                Log.i("jsonfail", "");
            }
        });
    }

    /**
     * Flattens provinces into one city list in server order, so the cities of each province stay
     * next to each other, as the sticky headers need. A null province list gives an empty list.
     * Each province must carry a non-null city list, because it is iterated directly.
     */
    private void buildCityList(List<Province> allProvinces) {
        cityList = new ArrayList();
        if (allProvinces != null){
            for (Province province : allProvinces){
                String provinceName = province.getName();
                String provinceId = province.getId();
                List<City> cities = province.getCities();
                for (City city : cities){
                    CityWithProvince cityBean = new CityWithProvince(city.getId(),city.getName(),provinceName,provinceId);
                    cityList.add(cityBean);
                }
            }
        }
    }

    /**
     * Shows the flat city list with a sticky province header over each run of cities that share a
     * province id.
     */
    class CityAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        @Override
        public int getCount() {
            return cityList == null ? 0 : cityList.size();
        }

        @Override
        public Object getItem(int position) {
            return cityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A fresh row is inflated only when the list has no recycled view to reuse.
                convertView = View.inflate(ChooseReceiptAddressActivity.this, R.layout.item_choose_city, null);
            }
            TextView titleTv = (TextView) convertView.findViewById(R.id.choose_city_tv);
            CityWithProvince cityBean = cityList.get(position);
            String cityName = cityBean.getName();
            if (cityName != null){
                titleTv.setText(cityName.split("")[0]);
            }
            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            TextView headerTv;
            if (convertView == null) {
                // Header views are built in code and styled only on creation; a recycled header is
                // just given new text.
                headerTv = new TextView(ChooseReceiptAddressActivity.this);
                headerTv.setBackgroundColor(Color.parseColor(""));
                headerTv.setTextSize(15);
                headerTv.setTextColor(Color.parseColor(""));
                headerTv.setGravity(Gravity.CENTER_VERTICAL);
                headerTv.setPadding(20, 25, 20, 25);
            } else {
                headerTv = (TextView) convertView;
            }
            CityWithProvince cityBean = cityList.get(position);
            String provinceName = cityBean.getProvince();
            if (provinceName != null){
                headerTv.setText(provinceName.split("")[0]);
            }
            return headerTv;
        }

        @Override
        public long getHeaderId(int position) {

            // Cities with the same province id share one header. The id must parse as a long, or
            // this throws NumberFormatException.
            return Long.parseLong(cityList.get(position).getProvinceId());
        }
    }

    /**
     * Adds one clickable chip per hot city to the flow layout, sized 70 by 30 dp with 10 dp
     * margins. Tapping a chip makes that city the search city and closes the picker.
     */
    private void addHotCities(List<City> hotCities) {
        int childCount;
        if (hotCities != null) {
            childCount = hotCities.size();
            for (int i = 0; i < childCount; i++) {
                // The counter grows on every pass and never resets. With 5 hot cities the first
                // load counts 1 to 5 and adds all five; a second load counts 6 to 10, which all
                // exceed 5, so nothing is added again.
                hotCityCount += 1;
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(this, 70), DisplayUtil.dpToPx(this, 30));
                params.leftMargin = DisplayUtil.dpToPx(this, 10);
                params.rightMargin = DisplayUtil.dpToPx(this, 10);
                params.topMargin = DisplayUtil.dpToPx(this, 10);
                params.bottomMargin = DisplayUtil.dpToPx(this, 10);
                TextView itemView = new TextView(this);
                City city = hotCities.get(i);
                // A city with no name ends the whole loop at that point, so later cities in the
                // list are not added on this pass.
                if (hotCities.get(i).getName() == null){
                    return;
                }
                String cityName = hotCities.get(i).getName().split("")[0];
                itemView.setText(cityName);
                itemView.setBackground(getResources().getDrawable(R.drawable.shap_hotcities));
                itemView.setTextColor(getResources().getColor(R.color.colorGray));
                itemView.setGravity(Gravity.CENTER);
                itemView.setTextSize(12);
                itemView.setLayoutParams(params);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cityConditionLayout.setVisibility(View.GONE);
                        addressConditionLayout.setVisibility(View.VISIBLE);
                        // cityName is effectively final, which is what allows it to be read inside
                        // this listener.
                        currentCity = cityName;
                        cityTv.setText(cityName);
                        cityListExpanded = !cityListExpanded;
                        cityArrowIv.setImageResource(R.drawable.address_down);
                    }
                });
                // 再次加载服务地区时不重复添加热门城市
                if (hotCityCount <= hotCities.size()) {
                    cityFlowLayout.addView(itemView);
                }
            }
        }
    }

    //根据关键字搜索
    private void searchLinkword(String key) {
        // The search city is the one chosen here after the address field was tapped, otherwise the
        // ShopDefaults city.
        String city;
        if (useCurrentCity){
            city = currentCity;
        }else {
            city = ShopDefaults.getCity();
        }
        PoiLocator.getInstance().searchPoi(this, city, key, 1, 30, new SearchCallback() {
            @Override
            public void onSearchResult(List<OutsaleLocation> cityBeens) {
                searchResults = cityBeens;
                searchConditionLayout.setVisibility(View.GONE);
                linkwordSearchLayout.setVisibility(View.VISIBLE);
                // The adapter is replaced only for a non-empty result, so an empty result leaves
                // the previous list on screen; a failure does nothing.
                if (cityBeens != null && cityBeens.size() > 0) {
                    linkwordListView.setAdapter(new AddressAdapter(ChooseReceiptAddressActivity.this, cityBeens));
                }
            }

            @Override
            public void onSearchFailed(String error) {
            }
        });
    }

    //定位当前位置
    private void locateCurrent() {
        // Asks for a fresh location fix and returns it at once with result code 0 in the launching
        // intent, so the caller's own extras come back too.
        PoiLocator.getInstance().start(this, new LocationCallback() {
            @Override
            public void onLocationSelected(String address, String city, double lg, double lat) {
                autoLocationTv.setText(address);
                Intent intent = getIntent();
                intent.putExtra("lg",lg+"");
                intent.putExtra("lat",lat+"");
                intent.putExtra("address",address);
                setResult(0, intent);
                finish();
            }

            @Override
            public void onAddressSelected(String address) {
            }
        });
    }

    /**
     * Lists keyword search results, showing each location's city as the name and its district as
     * the content.
     */
    private class AddressAdapter extends BaseAdapter {

        private List<OutsaleLocation> cities;
        private Context context;

        public AddressAdapter(Context context, List<OutsaleLocation> cities) {
            this.context = context;
            this.cities = cities;
        }

        @Override
        public int getCount() {
            return cities == null ? 0 : cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities == null ? null : cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return cities == null ? 0 : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // View holder pattern: the two text views are looked up once per inflated row and kept
            // in its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_address, null);
                viewHolder.nameTv = (TextView) convertView.findViewById(R.id.itemname);
                viewHolder.contentTv = (TextView) convertView.findViewById(R.id.itemcontent);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            OutsaleLocation city = cities.get(position);
            viewHolder.nameTv.setText(city.getCity());
            viewHolder.contentTv.setText(city.getDistrict());
            return convertView;
        }

        private class ViewHolder {
            private TextView nameTv;
            private TextView contentTv;

        }
    }

    /**
     * Reruns on each resume. When the caller passed keywords, it opens the search page with them
     * filled in and searches.
     */
    @Override
    protected void onResume() {
        super.onResume();
        keyWords = getIntent().getStringExtra("keyWords");
        if (!TextUtils.isEmpty(keyWords)){
            searchConditionLayout.setVisibility(View.GONE);
            searchLinkwordLayout.setVisibility(View.VISIBLE);
            keywordDeleteIv.setVisibility(View.VISIBLE);
            linkwordSearchLayout.setVisibility(View.VISIBLE);
            // Setting the text also fires the text watcher, which starts its own search before the
            // explicit call below.
            searchEditText.setText(keyWords);
            searchEditText.requestFocus();
            InputMethodManager imm2 = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm2.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            searchLinkword(keyWords);
        }
    }

}
