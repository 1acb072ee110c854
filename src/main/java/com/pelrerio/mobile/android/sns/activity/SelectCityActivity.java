/*
 * Lets the user pick a city from a list of province names loaded from resources, and reports the
 * pick as an EventBus SelectCityEvent before closing. onCreate finds the views and starts
 * locating, either at once or after a runtime permission request. It then sets up two
 * RecyclerViews that use the same adapter type: the indexed city list with sticky headers, and a
 * search list. Typing in the search box swaps the city list for the search list. Submitting from
 * the keyboard or the search button posts a keyword search to the SNS host and fills the search
 * list with the returned users after a short delay. The located city and its coordinates are kept
 * in fields and shown in the location text.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.selfdefineview.NetworkUtils2;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.callback.LocationCallback;
import com.pelrerio.mobile.android.outsale.location.PoiLocator;
import com.pelrerio.mobile.android.sns.IndexBar.widget.IndexBar;
import com.pelrerio.mobile.android.sns.adapter.FriendsAdapter;
import com.pelrerio.mobile.android.sns.decoration.DividerDecoration;
import com.pelrerio.mobile.android.sns.normalbean.CityBean;
import com.pelrerio.mobile.android.sns.normalbean.event.SelectCityEvent;
import com.pelrerio.mobile.android.sns.decoration.ContactsSectionDecoration;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUsersResp;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView cityRecycler;
    private LinearLayoutManager cityLayoutManager;
    private LinearLayoutManager searchLayoutManager;
    private FriendsAdapter cityAdapter;
    private ContactsSectionDecoration stickyDecoration;
    private FriendsAdapter searchAdapter;
    private RecyclerView searchRecycler;
    private IndexBar indexBar;
    private TextView sideBarHint;
    /**
     * Backing list that loadProvinces and showUsers replace rather than change, so every adapter,
     * index bar or decoration holding the old reference must be handed the new one.
     */
    private List<CityBean> cities = new ArrayList<>();
    private Button      inviteButton;
    /**
     * Same object as the activity; searchUsers passes it to the API client and uses it for toasts.
     */
    private Context     context = this;
    private TextView    searchAction;
    private EditText    searchInput;
    private ImageView   clearButton;
    private TextView    locationText;
    private ImageView   locationIcon;
    private boolean     loaded  = false;
    /**
     * Set only by the location callback; currentCity, latitude and longitude stay null or 0 until
     * a fix arrives.
     */
    private String      currentCity;
    private double      latitude,longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must run before the list and listener setup, which use the views it finds.
        // initListeners runs last because it creates stickyDecoration and schedules the province
        // load that writes into it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectcity_activity);
        initToolbar();
        bindViews();
        checkLocationPermission();
        initCityList();
        initSearchList();
        initListeners();
    }

    private void checkLocationPermission() {
        //判断定位权限是否允许
        if (context.getPackageManager().checkPermission("android.permission.ACCESS_COARSE_LOCATION", "com.pelrerio.mobile.android.outsale") == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        } else {
            requestLocationPermissions();//请求定位权限
        }
    }

    public void requestLocationPermissions() {
        // Below API 23 nothing is requested, so if the check above failed, locating does not start
        // from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//版本判断
            int phoneStatePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            int locationPermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            // Asks only for whichever of the two permissions is still denied, all under request
            // code 1; if both are already granted, no request is made.
            if (phoneStatePermission == PackageManager.PERMISSION_DENIED && locationPermission == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            } else if (phoneStatePermission == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            } else if (locationPermission == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code is not checked and only the first result is read. When both permissions
        // were asked for, the first is READ_PHONE_STATE, so locating starts if that one is granted
        // even when location is denied. An empty array means the request was cancelled.
        if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
            Log.d("MainActivity", "onRequestPermissionsResult: 用户拒绝给权限");
        } else {
            requestLocation();
        }
    }

    private void initToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back_black);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new OnBackPressClick());
        setToolbarTitle(toolbar, "选择城市");
    }

    private void initCityList() {
        cityAdapter = new FriendsAdapter(this, cities);
        cityRecycler.setAdapter(cityAdapter);
        // Reads the city from the adapter's current list at the tapped position, so it follows
        // whatever list loadProvinces last set.
        cityAdapter.setItemClickListener(new FriendsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String city = cityAdapter.getCities().get(position).getCity();
                EventBus.getDefault().post(new SelectCityEvent(city));
                finish();
            }
        });
    }

    private void initSearchList() {
        // Starts with the same initial empty list as the city adapter; search results are swapped
        // in later by showUsers.
        searchAdapter = new FriendsAdapter(this, cities);
        searchRecycler.setAdapter(searchAdapter);
    }

    private void bindViews() {
        cityRecycler = (RecyclerView) findViewById(R.id.rv);
        // The layout manager is kept in a field because the index bar scrolls the city list
        // through it.
        cityRecycler.setLayoutManager(cityLayoutManager = new LinearLayoutManager(this));
        searchRecycler = (RecyclerView) findViewById(R.id.rv2);
        searchRecycler.setLayoutManager(searchLayoutManager = new LinearLayoutManager(this));
        sideBarHint = (TextView) findViewById(R.id.tvSideBarHint);        //HintTextView
        indexBar = (IndexBar) findViewById(R.id.indexBar);                //IndexBar
        inviteButton        = (Button) findViewById(R.id.bt_invitefriends);
        searchAction        = (TextView) findViewById(R.id.search_action);
        searchInput         = (EditText) findViewById(R.id.search_condition);
        clearButton         = (ImageView) findViewById(R.id.textdelete);
        locationText        = (TextView) findViewById(R.id.tv_number);
        locationIcon        = (ImageView) findViewById(R.id.iv_mylocation);
    }

    private void initListeners() {
        // Built from the still-empty list and kept in a field so loadProvinces can hand it the
        // loaded provinces.
        cityRecycler.addItemDecoration(stickyDecoration = new ContactsSectionDecoration(this, cities));   //设置吸顶装饰者
        cityRecycler.addItemDecoration(new DividerDecoration(this, 1));     //添加分割线
        searchRecycler.addItemDecoration(new DividerDecoration(this, 1));   //添加分割线
        // The index bar shows its letter hint in sideBarHint and scrolls the city list through
        // cityLayoutManager.
        indexBar.setHintTextView(sideBarHint).setNeedRealIndex(true).setLayoutManager(cityLayoutManager);   //indexBar初始化
        locationIcon.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchAction.setOnClickListener(this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard search action, hides the keyboard and searches the trimmed text
                // with an empty group id and start cursor and no empty layout. Returning false
                // leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                    manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    searchUsers("",searchInput.getEditableText().toString().trim(),"",null,false);
                }
                return false;
            }

        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any non-empty text enters search mode and clears earlier results, so old hits
                // never stay on screen while a new keyword is typed. Empty text brings back the
                // city list and index bar but leaves the search adapter's contents alone.
                if (!"".equals(s.toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                    cityRecycler.setVisibility(View.GONE);
                    searchRecycler.setVisibility(View.VISIBLE);
                    indexBar.setVisibility(View.GONE);
                    searchAdapter.setCities(null);
                    searchAdapter.notifyDataSetChanged();
                } else {
                    clearButton.setVisibility(View.GONE);
                    cityRecycler.setVisibility(View.VISIBLE);
                    searchRecycler.setVisibility(View.GONE);
                    indexBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        loadProvinces(getResources().getStringArray(R.array.provinces));
    }


    private void loadProvinces(final String[] provinces) {

        // Runs 500 ms later on the UI thread through the decor view's handler, so the adapter and
        // views can be touched directly.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A fresh list whose CityBeans have only the city name set; an array of 34 names
                // gives 34 rows.
                cities = new ArrayList<>();
                for (int i = 0; i < provinces.length; i++) {
                    CityBean city = new CityBean();
                    city.setCity(provinces[i]);//设置城市名称
                    cities.add(city);
                }
                // All three users of the list are updated, because each still holds the list it
                // was built with.
                cityAdapter.setCities(cities);
                cityAdapter.notifyDataSetChanged();
                indexBar.setSourceData(cities).invalidate();
                stickyDecoration.setData(cities);
            }
        }, 500);
    }

    private void showUsers(final List<SnsUser> users) {

        // Same 500 ms UI-thread delay as loadProvinces.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This also replaces the cities field with user rows, while the city adapter,
                // index bar and sticky decoration keep the province list they were last given.
                cities = new ArrayList<>();
                for (int i = 0; i < users.size(); i++) {
                    CityBean city = new CityBean();
                    // Each user becomes a CityBean whose city is the nickname, plus the user's id
                    // and avatar URL.
                    city.setCity(users.get(i).getNickName());
                    city.setId(users.get(i).getId());
                    city.setUrl(users.get(i).getAvatarImage());
                    cities.add(city);
                }
                searchAdapter.setCities(cities);
                searchAdapter.notifyDataSetChanged();
            }
        }, 500);
    }


    /**
     * Describes onClick once for the click-tracking aspect. It is built in the static initializer,
     * so each click only creates its per-call join point.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    static {
        initJoinPoints();
    }
    private static void initJoinPoints() {
        Factory factory = new Factory(
                "SelectCityActivity.java",
                SelectCityActivity.class
        );
        onClickJoinPoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig(
                        "1",
                        "onClick",
                        "com.pelrerio.mobile.android.sns.activity.SelectCityActivity",
                        "android.view.View",
                        "v",
                        "",
                        "void"
                ),
                266
        );
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        try {
            // Join point for this call, with the activity as this and target and the clicked view
            // as the argument.
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
            try {
                if (v.getId() == R.id.search_action) {
                    // Only a literally empty box is rejected; text of only spaces passes and is
                    // searched as an empty keyword after trimming.
                    if("".equals(searchInput.getText().toString())){
                        Toast.makeText(this,"请输入搜索条件！",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    searchUsers("",searchInput.getEditableText().toString().trim(),"",null,false);
                }
                if (v.getId() == R.id.textdelete) {
                    // Clearing the text also fires the text watcher, which already shows the city
                    // list. The province list is then rebuilt 500 ms later, which puts provinces
                    // back into the cities field after a search has replaced it.
                    searchInput.setText(null);
                    cityRecycler.setVisibility(View.VISIBLE);
                    searchRecycler.setVisibility(View.GONE);
                    indexBar.setVisibility(View.VISIBLE);
                    loadProvinces(getResources().getStringArray(R.array.provinces));
                    InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                    manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if(v.getId() == R.id.iv_mylocation){
                    // Asks for a new fix without rechecking permission.
                    requestLocation();
                }
            } finally {
                // In finally, so the aspect is told of every click, including the early return for
                // empty input and any exception.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        }
        catch (Throwable t) {
            // Rethrows the original throwable unchanged, without wrapping.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * 请求定位
     */
    public void requestLocation() {
        // Starts the shared locator; its callback saves the result in fields and shows the city
        // name.
        PoiLocator.getInstance().start(this, new LocationCallback() {
            @Override
            public void onLocationSelected(String city, String address, double latitude,
                                           double longitude) {
                SelectCityActivity.this.longitude = longitude;
                SelectCityActivity.this.latitude = latitude;
                SelectCityActivity.this.currentCity = city;
                locationText.setText(city);
            }

            @Override
            public void onAddressSelected(String message) {
                Log.i("errorInfo",message);
            }
        });
    }

    private void searchUsers(final String departmentId, final String searchCond, String start, EmptyLayout emptyLayout, boolean init) {

        // Request fields: groupId, keyword, and pageParam, a Gson JSON string of a FlowPageParam
        // with page size 10 and the given start cursor. For keyword "li" and start "", one page of
        // at most 10 users is requested from the first page.
        Map<String, String> params = new HashMap<>();
        params.put("groupId", departmentId);
        params.put("keyword", searchCond);
        FlowPageParam param = new FlowPageParam();
        param.setPageSize(10);
        param.setIndication(start);
        params.put("pageParam", new Gson().toJson(param));
        Log.i("Parms", params.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "search/usersBySearch", context, params, SnsUsersResp.class, new ApiCallback<SnsUsersResp>() {
            @Override
            public void onError(Exception object, int errorCode) {
                Log.i("fail", "服务器异常");
                if (context != null) {
                    if (!NetworkUtils2.isNetworkConnected(MyApplication.getApplication().getApplicationContext())) {
                        if (emptyLayout != null) {
                            emptyLayout.setErrorType(1);
                        }
                    } else {
                        if (emptyLayout != null) {
                            emptyLayout.setErrorType(1);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(SnsUsersResp contentStr) {
                Log.i("success", "请求成功");
                if (context != null) {
                    // State 0 is a failure: the server message is toasted, or a fallback text if
                    // it is null. Any other state sends the users to showUsers.
                    if (contentStr.getState() == 0) {
                        Toast.makeText(context, contentStr.getMsg() == null ? "对不起，参数错误！" : contentStr.getMsg(), Toast.LENGTH_SHORT).show();
                        if (emptyLayout != null) {
                            emptyLayout.setNoDataContent(contentStr.getMsg() == null ? "对不起，参数错误！" : contentStr.getMsg());
                            emptyLayout.setErrorType(5);
                        }
                    } else {
                        List<SnsUser> users = contentStr.getUsers();
                        showUsers(users);
                    }
                }
            }
        });
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the unchecked cast lets any
        // checked throwable pass the type check and propagate as is. The RuntimeException return
        // type lets callers write throw so the branch visibly ends.
        throw (T) thrown;
    }

}
