/*
 * Lets the user create a new delivery address or edit an existing one, then submits it to an add
 * or update endpoint. onCreate reads the mode from the intent and, when editing, prefills the
 * fields from a serialized UserAddress. It then builds the views and a region-picking popup, and
 * one second later attaches listeners so that touching the region field hides the keyboard and
 * opens the popup. The popup walks four levels (province, city, district, street): each row tap in
 * onItemClick requests the next level through loadAreas. loadAreas' callback rebuilds the tabs and
 * swaps the list shown by the single shared AreaAdapter, and currentTab plus the per-level name
 * and index fields are the state tying them together. The confirm button checks the fields in a
 * fixed order and posts the form, finishing with result code 1 when the response state is
 * non-zero.
 */
package com.pelrerio.mobile.android.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.util.InputValidator;
import com.pelrerio.mobile.android.outsale.util.ShopDefaults;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.protocol.common.user.UserAddress;
import com.pelrerio.mobile.android.outsale.network.networkbean.UserAddressResp;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.common.user.AddressTypeEnum;
import com.pelrerio.mobile.protocol.common.user.UserAddressArea;
import com.pelrerio.mobile.protocol.common.user.UserAddressAreaResp;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * onClick serves the back and confirm buttons, and onItemClick serves the rows of the region list
 * inside the popup.
 */
public class EditAddressActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private TextView titleView;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private EditText detailEdit;
    private TagFlowLayout tagLayout;
    private TabLayout tabLayout;
    private ListView addressList;
    private PopupWindow popupWindow;

    /**
     * Chooses the add or update endpoint, the title, the analytics page id, and whether fields are
     * prefilled and coordinates are sent.
     */
    private boolean isNew;
    private boolean isMine;
    private String receiverName;
    private String phoneNumber;
    private String address;
    private String location;
    /**
     * Starts as the edited address's city code and is overwritten with the code of every region
     * the user taps, so the deepest level picked is what gets sent as cityCode.
     */
    private String areaCode;
    private String addressId;
    /**
     * Each of these four lists is replaced by the loadAreas response for its level, and
     * resetTabsFrom clears a level's list and every deeper one.
     */
    private List<UserAddressArea> provinceList; //省
    private List<UserAddressArea> cityList; //城市
    private List<UserAddressArea> districtList; //地区
    private List<UserAddressArea> streetList; //街道
    private TabLayout.Tab tab1;
    private TabLayout.Tab tab2;
    private TabLayout.Tab tab3;
    private TabLayout.Tab tab4;
    /**
     * Level 0 to 3 that onItemClick uses to pick which list a tapped position indexes into; it is
     * set by tab selection and by loadAreas.
     */
    private int currentTab;
    private AreaAdapter areaAdapter;
    protected SweetAlertDialog progressDialog;
    private Context context = this;
    /**
     * -1 means no address tag is preselected; otherwise it is used as a position in the tag list.
     */
    private int labelType= -1;
    ActivityHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_activity_address_edit);
        initProgressDialog();
        Intent intent = getIntent();
        // The extra defaults to false, so an intent without "isNew" is treated as an edit and must
        // carry the "address" extra.
        isNew = intent.getBooleanExtra("isNew", false);
        isMine = intent.getBooleanExtra("isMine", false);
        if (!isNew) {
            UserAddress address = (UserAddress) intent.getSerializableExtra("address");
            receiverName = address.getReceiverName();
            phoneNumber = address.getPhoneNumber();
            this.address = address.getAddress();
            addressId = address.getId();
            location = address.getLocation();
            // Seeding areaCode from the existing address lets an edit that never opens the popup
            // resubmit the same code.
            areaCode = address.getCityCode();
            labelType = address.getLabelType();
            SensorsAnalyticsUtils.getInstance(this).trackViewScreen("", "编辑收货地址", null, "编辑收货地址", false, null, null,
                    "App", null, null, null, null, null, null, 0, null, null);
        } else {
            SensorsAnalyticsUtils.getInstance(this).trackViewScreen("", "新增收货地址", null, "新增收货地址", false, null,
                    null, "App", null, null, null, null, null, null, 0, null, null);
        }
        // The progress dialog is created first because initAreaPopup immediately calls loadAreas,
        // which shows it; initViews runs after the fields above so it can prefill them and
        // preselect labelType.
        initViews();
        initAreaPopup();
        handler = new ActivityHandler(this);
        // The focus and click listeners on the region field are attached only after this
        // one-second delay, by the handler below.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed message so bindFocusListeners does not run after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Handles the single delayed message from onCreate and binds the focus listeners only while
     * the weak reference still resolves.
     */
    private class ActivityHandler extends Handler {
        private final WeakReference<EditAddressActivity> activityRef;

        public ActivityHandler(EditAddressActivity activity) {
            activityRef = new WeakReference<EditAddressActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                bindFocusListeners();
            }
        }
    }

    /**
     * Both listeners are needed: the focus listener fires only when the field gains focus, so a
     * second tap on an already focused field reaches only the click listener.
     */
    private void bindFocusListeners() {
        addressEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideKeyboardForFocused();
                    showAreaPopup(provinceName, cityName, districtName, streetName);
                }
            }
        });
        addressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardForFocused();
                showAreaPopup(provinceName, cityName, districtName, streetName);
            }
        });
    }

    /**
     * Checks isFocusable rather than hasFocus, so the first focusable field in the order name,
     * phone, detail is used; all three share the activity's window token, so whichever is passed
     * closes the keyboard.
     */
    public void hideKeyboardForFocused() {
        if (nameEdit.isFocusable()) {
            hideKeyboard(nameEdit, EditAddressActivity.this);
        } else if (phoneEdit.isFocusable()) {
            hideKeyboard(phoneEdit, EditAddressActivity.this);
        } else if (detailEdit.isFocusable()) {
            hideKeyboard(detailEdit, EditAddressActivity.this);
        }
    }

    /**
     * Does nothing when either argument is null; hiding uses the field's window token with no
     * flags.
     */
    public static void hideKeyboard(EditText edt, Context context) {
        if (edt != null && context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
        }
    }

    @Override
    protected  void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // For request code 2, the "address" extra fills the region field with the cursor placed at
        // its end, and the "location" extra replaces the detail field only when it is non-empty.
        if (requestCode == 2) {
            String address = intent.getStringExtra("address");
            String location = intent.getStringExtra("location");
            addressEdit.setText(address);
            addressEdit.postInvalidate();
            Editable content = addressEdit.getText();
            if ( content instanceof Spannable ){
                Selection.setSelection((Spannable)content, content.length());
            }
            if (!TextUtils.isEmpty(location)) {
                detailEdit.setText(location);
            }
        }
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        titleView = (TextView) findViewById(com.djjie.mvpluglib.R.id.title);
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        addressEdit = (EditText) findViewById(R.id.et_address);
        tagLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        // TYPE_NULL keeps the soft keyboard from opening for the region field, whose text comes
        // from the popup's dismiss listener.
        addressEdit.setInputType(InputType.TYPE_NULL);
        detailEdit = (EditText) findViewById(R.id.et_detail_address);
        titleView.setText(isNew ? "新增收货地址" : "编辑收货地址");
        // The stored location goes into the region field and the stored address into the detail
        // field, matching how onClick maps them back: "location" from addressEdit and "address"
        // from detailEdit.
        if (!isNew) {
            nameEdit.setText(receiverName);
            nameEdit.postInvalidate();
            Editable content = nameEdit.getText();
            if ( content instanceof Spannable ){
                Selection.setSelection((Spannable)content, content.length());
            }
            addressEdit.setText(location);
            phoneEdit.setText(phoneNumber);
            detailEdit.setText(address);
        }
        this.initTags();
    }

    /**
     * Adds three tag entries, then preselects labelType as a list position, so only values 0 to 2
     * select a tag.
     */
    private void initTags(){
        tagTexts.add("");
        tagTexts.add("");
        tagTexts.add("");
        tagLayout.setAdapter(tagAdapter);
        if(labelType!=-1){
          tagAdapter.setSelectedList(labelType);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page id depends on isNew, and onPause ends the same id, so start and end always pair
        // up.
        AnalticUtils.getInstance(this).onPageStart(isNew ? 1066 : 1067);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalticUtils.getInstance(this).onPageEnd(isNew ? 1066 : 1067);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_sure:
                // Checks run in this order, and the first failure shows a toast and returns
                // without sending: phone empty, phone format, region empty, detail empty, detail
                // lacking two Chinese characters, name empty, then the character check on name,
                // detail and region. The Chinese-character result is computed up front on the
                // untrimmed detail text.
                String phone = phoneEdit.getText().toString().trim();
                boolean valid = InputValidator.containsTwoChineseChars(detailEdit.getText().toString());
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(EditAddressActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!InputValidator.isMobileNumber(phone)) {
                    Toast.makeText(EditAddressActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
                    Toast.makeText(EditAddressActivity.this, "地址不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(detailEdit.getText().toString().trim())) {
                    Toast.makeText(EditAddressActivity.this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!valid) {
                    Toast.makeText(EditAddressActivity.this, "详细地址必须包含至少2个汉字", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    Toast.makeText(EditAddressActivity.this, "联系人不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (hasInvalidChars(nameEdit.getText().toString().trim())) {
                    Toast.makeText(EditAddressActivity.this, "", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (hasInvalidChars(detailEdit.getText().toString().trim())) {
                    Toast.makeText(EditAddressActivity.this, "", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (hasInvalidChars(addressEdit.getText().toString().trim())) {
                    Toast.makeText(EditAddressActivity.this, "", Toast.LENGTH_SHORT).show();
                    return;
                }
                ApiClient apiClient = ApiClient.getInstance();
                // The same parameter map is posted to either endpoint; only the path changes with
                // isNew.
                String api = isNew ? "address/addressAdd" : "address/addressUpdate";
                Map<String, Object> params = new HashMap<>();
                // Name, phone and region are sent as typed, while the detail text is trimmed.
                params.put("receiverName", nameEdit.getText().toString());
                params.put("receiverPhoneNumber", phoneEdit.getText().toString());
                params.put("location", addressEdit.getText().toString());
                params.put("address", detailEdit.getText().toString().trim());
                // Coordinates from ShopDefaults are added as strings only in update mode.
                if (!isNew) {
                    params.put("lg", "" + ShopDefaults.getLongitude());
                    params.put("lat", "" + ShopDefaults.getLatitude());
                }
                // The break ends the loop after the first selected position, so at most one
                // labelType is sent as an AddressTypeEnum ordinal; with no tag selected the key is
                // left out.
                for(Integer i :tagLayout.getSelectedList()){
                    String tagName= tagAdapter.getItem(i);
                    if("".equals(tagName)){
                        params.put("labelType",AddressTypeEnum.HOME.ordinal());
                    }else if("".equals(tagName)){
                        params.put("labelType",AddressTypeEnum.COMPANY.ordinal());
                    }else if("".equals(tagName)){
                        params.put("labelType",AddressTypeEnum.SCHOOL.ordinal());
                    }
                    break;
                }
                params.put("cityCode", areaCode);
                // New addresses send an empty addressId, and edits send the id read in onCreate.
                params.put("addressId", isNew ? "" : addressId);
                // Both callbacks dismiss the progress dialog, so it closes whether the request
                // fails or succeeds.
                showProgress();
                apiClient.postParams(HostType.MEMBER_HOST.ordinal(), api, this, params, UserAddressResp.class,
                        new ApiCallback<UserAddressResp>() {
                            @Override
                            public void onError(Exception e, int code) {
                                dismissProgress();
                            }

                            @Override
                            public void onSuccess(UserAddressResp response) {
                                dismissProgress();
                                if (response != null) {
                                    // Any non-zero state counts as success: result code 1 goes
                                    // back to the caller and the screen closes. State 0 shows the
                                    // server's message, and a null response only closes the
                                    // dialog.
                                    if (response.getState() != 0) {
                                        setResult(1);
                                        Toast.makeText(EditAddressActivity.this, isNew ? "新增地址成功" : "修改地址成功",
                                                Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        Toast.makeText(EditAddressActivity.this, response.getMsg(), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            }
                        });
                break;
        }
    }

    /**
     * Builds a 300dp-tall popup that is focusable and has a background drawable, so touches
     * outside it can dismiss it.
     */
    private void initAreaPopup() {
        View contentView = View.inflate(this, R.layout.mall_address_choose_pw, null);
        tabLayout = (TabLayout) contentView.findViewById(R.id.tablayout);
        addressList = (ListView) contentView.findViewById(R.id.lv_address);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(this, 300.0F));
        popupWindow.setAnimationStyle(R.style.ProductKindAnimation);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Restores the window alpha lowered by showAreaPopup, then shows the picked names joined
        // without separators. If all four are empty, it falls back to the location read when
        // editing.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                String address = provinceName + cityName + districtName + streetName;
                if (!TextUtils.isEmpty(address)) {
                    addressEdit.setText(address);
                    addressEdit.setTextColor(Color.parseColor(""));
                } else {
                    addressEdit.setText(location);
                    addressEdit.setTextColor(Color.parseColor(""));
                }
            }
        });
        // provinceList is still null here, so the adapter reports zero rows until the level-0
        // response arrives.
        areaAdapter = new AreaAdapter(provinceList);
        addressList.setAdapter(areaAdapter);
        addressList.setOnItemClickListener(this);
        // tab1 is created but not added here; resetTabsFrom(0) in the level-0 callback adds and
        // selects it.
        tab1 = tabLayout.newTab().setText("");
        if (!TextUtils.isEmpty(provinceName)) {
            tab1.setText(provinceName);
        }
        // "-1" is sent as the parent areaId to request the top level, which fills provinceList.
        loadAreas(0, "-1");
        // Switching tabs shows that level's list, restores its highlighted row and scrolls to it;
        // an index of -1 scrolls to the top.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                if (currentTab == 0) {
                    areaAdapter.setAreas(provinceList);
                    areaAdapter.setSelectedIndex(provinceIndex);
                    addressList.setSelection(provinceIndex != -1 ? provinceIndex : 0);
                } else if (currentTab == 1) {
                    areaAdapter.setAreas(cityList);
                    areaAdapter.setSelectedIndex(cityIndex);
                    addressList.setSelection(cityIndex != -1 ? cityIndex : 0);
                } else if (currentTab == 2) {
                    areaAdapter.setAreas(districtList);
                    areaAdapter.setSelectedIndex(districtIndex);
                    addressList.setSelection(districtIndex != -1 ? districtIndex : 0);
                } else {
                    areaAdapter.setAreas(streetList);
                    areaAdapter.setSelectedIndex(streetIndex);
                    addressList.setSelection(streetIndex != -1 ? streetIndex : 0);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * level (0 to 3) names the list the response fills, and id is the parent area's id. On state
     * 1, deeper data is cleared first. Then a level with rows rebuilds the tabs as the chosen
     * ancestors' names plus one blank tab for the new level, and selects that tab. An empty or
     * null list at levels 1 to 3 dismisses the popup, which ends the choice at the previous level.
     * For example, tapping a province with no cities closes the popup, and the region field shows
     * just that province's name.
     */
    private void loadAreas(final int level, String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("areaId", id);
        showProgress();
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "address/addressArea", context, params,
                UserAddressAreaResp.class, new ApiCallback<UserAddressAreaResp>() {
                    @Override
                    public void onError(Exception e, int code) {
                        dismissProgress();
                        ThreadUtil.showToast(EditAddressActivity.this, "");
                        Log.i("test", "1");
                    }

                    @Override
                    public void onSuccess(UserAddressAreaResp response) {
                        dismissProgress();
                        // Only state 1 is treated as success here, unlike the submit callback,
                        // which accepts any non-zero state.
                        if (response.getState() == 1) {
                            List<UserAddressArea> areaList = response.getAreaList();
                            resetTabsFrom(level);
                            if (level == 0) {
                                provinceList = areaList;
                                areaAdapter.setAreas(provinceList);
                            } else if (level == 1) {
                                cityList = areaList;
                                if (cityList == null || cityList.size() <= 0) {
                                    popupWindow.dismiss();
                                } else {
                                    // Tabs are rebuilt from scratch, using the name fields that
                                    // onItemClick sets for the tapped ancestor.
                                    tabLayout.removeAllTabs();
                                    tab1 = tabLayout.newTab().setText(provinceName);
                                    tabLayout.addTab(tab1);
                                    tab2 = tabLayout.newTab().setText("");
                                    tabLayout.addTab(tab2);
                                    tab2.select();
                                    currentTab = 1;
                                    areaAdapter.setAreas(cityList);
                                    // A new city list invalidates every deeper choice, so the
                                    // city, district and street indexes all go back to -1.
                                    cityIndex = -1;
                                    districtIndex = -1;
                                    streetIndex = -1;
                                    areaAdapter.setSelectedIndex(-1);
                                }
                            } else if (level == 2) {
                                districtList = areaList;
                                if (districtList == null || districtList.size() <= 0) {
                                    popupWindow.dismiss();
                                } else {
                                    tabLayout.removeAllTabs();
                                    tab1 = tabLayout.newTab().setText(provinceName);
                                    tabLayout.addTab(tab1);
                                    tab2 = tabLayout.newTab().setText(cityName);
                                    tabLayout.addTab(tab2);
                                    tab3 = tabLayout.newTab().setText("");
                                    tabLayout.addTab(tab3);
                                    tab3.select();
                                    tab3.select();
                                    areaAdapter.setAreas(districtList);
                                    currentTab = 2;
                                    // Only the district and street indexes reset here; the chosen
                                    // province and city stay highlighted when their tabs are
                                    // revisited.
                                    districtIndex = -1;
                                    streetIndex = -1;
                                    areaAdapter.setSelectedIndex(-1);
                                }
                            } else if (level == 3) {
                                streetList = areaList;
                                if (streetList == null || streetList.size() == 0) {
                                    popupWindow.dismiss();
                                } else {
                                    tabLayout.removeAllTabs();
                                    tab1 = tabLayout.newTab().setText(provinceName);
                                    tabLayout.addTab(tab1);
                                    tab2 = tabLayout.newTab().setText(cityName);
                                    tabLayout.addTab(tab2);
                                    tab3 = tabLayout.newTab().setText(districtName);
                                    tabLayout.addTab(tab3);
                                    tab4 = tabLayout.newTab().setText("");
                                    tabLayout.addTab(tab4);
                                    tab4.select();
                                    areaAdapter.setAreas(streetList);
                                    currentTab = 3;
                                    streetIndex = -1;
                                    areaAdapter.setSelectedIndex(-1);
                                }
                            }
                            // Each successful load scrolls the list back to its first row.
                            addressList.setSelection(0);
                        } else {
                            ThreadUtil.showToast(EditAddressActivity.this, "");
                        }
                    }
                });
    }

    /**
     * Level 0 empties all four lists, leaves tab1 as the only tab and resets every index. Levels 1
     * to 3 empty that level's list and the deeper ones, then blank that level's tab, or create it
     * without adding it; loadAreas adds tabs afterwards. clear() empties the same list objects the
     * adapter may still hold.
     */
    private void resetTabsFrom(int level) {
        if (level == 0) {
            if (provinceList != null) {
                provinceList.clear();
            }
            if (cityList != null) {
                cityList.clear();
            }
            if (districtList != null) {
                districtList.clear();
            }
            if (streetList != null) {
                streetList.clear();
            }
            tabLayout.removeAllTabs();
            tabLayout.addTab(tab1);
            tab1.select();
            provinceIndex = -1;
            cityIndex = -1;
            districtIndex = -1;
            streetIndex = -1;
            areaAdapter.setSelectedIndex(-1);
        } else if (level == 1) {
            if (cityList != null) {
                cityList.clear();
            }
            if (districtList != null) {
                districtList.clear();
            }
            if (streetList != null) {
                streetList.clear();
            }
            if (tab2 != null) {
                tab2.setText("");
            } else {
                tab2 = tabLayout.newTab().setText("");
            }
        } else if (level == 2) {
            if (districtList != null) {
                districtList.clear();
            }
            if (streetList != null) {
                streetList.clear();
            }
            if (tab3 != null) {
                tab3.setText("");
            } else {
                tab3 = tabLayout.newTab().setText("");
            }
        } else {
            if (streetList != null) {
                streetList.clear();
            }
            if (tab4 != null) {
                tab4.setText("");
            } else {
                tab4 = tabLayout.newTab().setText("");
            }
        }
    }

    /**
     * The picked region name and list position for each level; "" and -1 mean nothing picked. The
     * names are joined by the dismiss listener, and the indexes restore highlights on tab
     * switches.
     */
    private String provinceName = "";
    private String cityName = "";
    private String districtName = "";
    private String streetName = "";
    private int provinceIndex = -1;
    private int cityIndex = -1;
    private int districtIndex = -1;
    private int streetIndex = -1;

    /**
     * Anchors the popup below the divider view and dims the window to 0.6 only if the popup
     * actually showed; the dismiss listener sets it back to 1.
     */
    private void showAreaPopup(String provinceName, String cityName, String districtName, String streetName) {
        popupWindow.showAsDropDown(findViewById(R.id.divier));
        popupWindow.update();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (popupWindow.isShowing()) {
            lp.alpha = 0.6f;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * position indexes into the list for currentTab. Each pick stores that area's code and name
     * and clears the deeper names. For levels 0 to 2 it requests the next level, while a street
     * pick closes the popup directly. For example, tapping city row 4 sets cityIndex to 4, blanks
     * the district and street names and loads that city's districts.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (currentTab == 0) {
            tab1.setText(provinceList.get(position).getAreaName());
            loadAreas(1, provinceList.get(position).getAreaId());
            provinceIndex = position;
            areaCode = provinceList.get(position).getAreaCode();
            areaAdapter.setSelectedIndex(provinceIndex);
            provinceName = provinceList.get(position).getAreaName();
            cityName = "";
            districtName = "";
            streetName = "";
        } else if (currentTab == 1) {
            tab2.setText(cityList.get(position).getAreaName());
            loadAreas(2, cityList.get(position).getAreaId());
            areaCode = cityList.get(position).getAreaCode();
            cityIndex = position;
            areaAdapter.setSelectedIndex(cityIndex);
            cityName = cityList.get(position).getAreaName();
            districtName = "";
            streetName = "";
        } else if (currentTab == 2) {
            tab3.setText(districtList.get(position).getAreaName());
            loadAreas(3, districtList.get(position).getAreaId());
            areaCode = districtList.get(position).getAreaCode();
            districtIndex = position;
            areaAdapter.setSelectedIndex(districtIndex);
            districtName = districtList.get(position).getAreaName();
            streetName = "";
        } else {
            tab4.setText(streetList.get(position).getAreaName());
            areaCode = streetList.get(position).getAreaCode();
            streetIndex = position;
            areaAdapter.setSelectedIndex(streetIndex);
            streetName = streetList.get(position).getAreaName();
            popupWindow.dismiss();
        }
    }

    /**
     * One adapter serves all four levels; setAreas swaps the list it reads, and selectedIndex
     * drives the check mark.
     */
    class AreaAdapter extends BaseAdapter {

        private List<UserAddressArea> areas;
        private int selectedIndex = -1;

        public AreaAdapter(List<UserAddressArea> areas) {
            this.areas = areas;
        }

        @Override
        public int getCount() {
            // A null list, as before the first load finishes, counts as zero rows.
            return areas == null ? 0 : areas.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; onItemClick reads rows from the level
            // lists by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row view is inflated only when there is none to recycle, and its holder is stored
            // as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(EditAddressActivity.this, R.layout.item_mall_area, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.textView);
                holder.checkMark = (ImageView) convertView.findViewById(R.id.imageViewCheckMark);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            UserAddressArea area = areas.get(position);
            holder.nameView.setText(area.getAreaName());

            // There are three row styles: one when nothing is selected, one with the check mark
            // for the selected row, and one for the others.
            if (this.selectedIndex == -1) {
                holder.nameView.setTextColor(Color.parseColor(""));
                holder.checkMark.setVisibility(View.GONE);
            } else if (position == this.selectedIndex) {
                holder.nameView.setTextColor(Color.parseColor(""));
                holder.checkMark.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setTextColor(Color.parseColor(""));
                holder.checkMark.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Redraws only when the index actually changes.
         */
        public void setSelectedIndex(int selectedIndex) {
            if (this.selectedIndex != selectedIndex) {
                this.selectedIndex = selectedIndex;
                this.notifyDataSetChanged();
            }
        }

        /**
         * A null list is ignored, so the previous rows stay on screen.
         */
        public void setAreas(List<UserAddressArea> areas) {
            if (areas != null) {
                this.areas = areas;
                this.notifyDataSetChanged();
            }
        }

        class ViewHolder {
            TextView nameView;
            ImageView checkMark;
        }
    }

    @Override
    public void showProgress() {
        // Both helpers are null-guarded; the dialog is created at the start of onCreate.
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void initProgressDialog() {
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setTitleText(getResources().getString(R.string.pleasewait));
        progressDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
        // The dialog is cancelable, so the user can close it while a request is still running.
        progressDialog.setCancelable(true);
    }

    /**
     * Compiles the pattern on every call and returns true if it matches anywhere in the string,
     * since it uses find rather than matches.
     */
    public boolean hasInvalidChars(String str) {
        String check = "";
        Pattern p = Pattern.compile(check, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher m = p.matcher(str);
        return m.find();
    }
    /**
     * Field initializers run in textual order, so this list exists before tagAdapter below wraps
     * it; initTags fills it.
     */
    List<String> tagTexts = new ArrayList<String>();

    /**
     * Each tag is inflated as a TextView from tag_text with attachToRoot false, so the flow layout
     * adds it itself.
     */
    com.zhy.view.flowlayout.TagAdapter<String> tagAdapter = new com.zhy.view.flowlayout.TagAdapter<String>(tagTexts) {
        @Override
        public View getView(FlowLayout parent, int position, String addrTag) {
            TextView tv = (TextView) LayoutInflater.from(EditAddressActivity.this).inflate(R.layout.tag_text,
                    tagLayout, false);
            tv.setText(addrTag);
            return tv;
        }
    };
}
