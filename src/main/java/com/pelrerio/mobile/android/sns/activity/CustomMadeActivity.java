/*
 * Collects an enrollment form for a customization activity and posts it to the SNS host. A single
 * text watcher is attached to all seven inputs and rechecks the whole form after each edit. The
 * join button is enabled only when every field is filled, the quantity is at least 1000 and the
 * unit price is at least 49. The address comes back from a separate address screen through
 * onActivityResult, while the occasion and product type come from a bottom wheel popup whose lists
 * loadChoices reads from the app config. A successful response logs an analytics event, posts a
 * RegistrationEvent on the event bus and closes the screen.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.ReceiverAddressActivity_new;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.mall.util.WheelChangedListener;
import com.pelrerio.mobile.android.mall.util.WheelScrollListener;
import com.pelrerio.mobile.android.mall.util.WheelView;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.BirthYearWheelAdapter;
import com.pelrerio.mobile.android.sns.normalbean.event.RegistrationEvent;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.common.OperationResultResp;
import com.pelrerio.mobile.protocol.common.SnsActivityExtendPropertyChoices;
import com.pelrerio.mobile.protocol.sns.SnsActivityEnrollResult;
import com.pelrerio.mobile.protocol.sns.SnsExtendProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CustomMadeActivity extends BaseActivity implements View.OnClickListener, WheelChangedListener {
    /**
     * Read-only views filled by the address screen or the wheel popup; joinButton stays disabled
     * until FormTextWatcher accepts the form.
     */
    TextView addressView, joinButton, madeView, productTypeView;
    EditText nameEdit, phoneEdit, quantityEdit, priceEdit;
    /**
     * Taken from the "activityId" intent extra; it is sent as a request parameter and is also
     * logged with the analytics event.
     */
    String activityId;
    Context context;
    private PopupWindow popupWindow;
    private View pickerView;
    private WheelView wheelView;
    /**
     * Used by updateTextSizes: the item matching the selection gets 28 and every other item gets
     * 18.
     */
    private int selectedTextSize = 28;
    private int normalTextSize = 18;
    /**
     * These static lists are shared by every instance and outlive it. loadChoices appends to them
     * on each onCreate, and resetChoices replaces their contents with the per-instance value lists
     * before a picker is filled.
     */
    private static List<String> orderPlaceOptions = new ArrayList<>(); //定制场合,默认值
    private static List<String> productTypeOptions = new ArrayList<>();//定制商品类型，默认值
    BirthYearWheelAdapter wheelAdapter;
    /**
     * Text that the sure button copies into the target view; set to the first config value when
     * the picker opens, then updated by onChanged.
     */
    String selectedValue;
    /**
     * Per-instance config values, used by resetChoices as the source when it refills the static
     * option lists.
     */
    List<String> orderPlaceValues, productTypeValues;
    /**
     * "0" targets madeView and the occasion list, "1" targets productTypeView and the product type
     * list; read by the sure button and by onChanged.
     */
    String pickerType;
    List<SnsActivityExtendPropertyChoices> extendPropertyChoices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activityId = getIntent().getStringExtra("activityId");
        setContentView(R.layout.custom_made_act);
        initViews();
        loadChoices();
    }


    /**
     * Scans the configured choice sets and keeps only the keys "orderPlace" and "productType".
     * With no config list, both value fields stay null, so pickers later get no default selection.
     * If a key repeats, the later entry wins for the field, but both entries are appended to the
     * static list.
     */
    private void loadChoices() {
        extendPropertyChoices = MyApplication.getOutsaleHelper().getAppConfigBean().getPropertyChoices();
        if (extendPropertyChoices != null) {
            for (int i = 0; i < extendPropertyChoices.size(); i++) {
                if (extendPropertyChoices.get(i).getKey().equals("orderPlace")) {
                    orderPlaceValues = extendPropertyChoices.get(i).getValues();
                    orderPlaceOptions.addAll(orderPlaceValues);

                } else if (extendPropertyChoices.get(i).getKey().equals("productType")) {
                    productTypeValues = extendPropertyChoices.get(i).getValues();
                    productTypeOptions.addAll(productTypeValues);
                }

            }
        }
    }

    protected void initViews() {
        ImageView imgHome = (ImageView) findViewById(R.id.back);
        imgHome.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(com.djjie.mvpluglib.R.id.title);
        title.setText("我要定制");
        imgHome.setOnClickListener(this);

        nameEdit = (EditText) findViewById(R.id.designerinfo_et01);
        phoneEdit = (EditText) findViewById(R.id.designerinfo_et02);
        quantityEdit = (EditText) findViewById(R.id.designerinfo_et03);
        priceEdit = (EditText) findViewById(R.id.designerinfo_et04);
        addressView = (TextView) findViewById(R.id.tv_address);
        madeView = (TextView) findViewById(R.id.tv_made);
        productTypeView = (TextView) findViewById(R.id.tv_product_type);

        // Because the read-only TextViews are watched too, setText from the address screen or the
        // picker also triggers the validity check.
        FormTextWatcher mFormTextWatcher = new FormTextWatcher();
        nameEdit.addTextChangedListener(mFormTextWatcher);
        phoneEdit.addTextChangedListener(mFormTextWatcher);
        quantityEdit.addTextChangedListener(mFormTextWatcher);
        priceEdit.addTextChangedListener(mFormTextWatcher);
        addressView.addTextChangedListener(mFormTextWatcher);
        madeView.addTextChangedListener(mFormTextWatcher);
        productTypeView.addTextChangedListener(mFormTextWatcher);

        addressView.setOnClickListener(this);
        madeView.setOnClickListener(this);
        productTypeView.setOnClickListener(this);
        joinButton = (TextView) findViewById(R.id.join);
        joinButton.setEnabled(false);
        // Starts grey and disabled; FormTextWatcher uses the same colour whenever it disables the
        // button again.
        joinButton.setBackgroundColor(Color.parseColor("#dddddd"));
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEnrollment();
            }
        });
    }

    // 用户报名
    private void submitEnrollment() {
        // Sends two form params: activityId, and enrollResult as a Gson JSON string. The JSON
        // holds the contact name and phone plus five key/value extension properties with fixed
        // Chinese labels. All values are trimmed field text sent as strings, without numeric
        // conversion.
        Map<String, String> map = new HashMap<String, String>();
        map.put("activityId", activityId);
        SnsActivityEnrollResult enrollResult = new SnsActivityEnrollResult();
        enrollResult.setContactName(nameEdit.getEditableText().toString().trim());
        enrollResult.setContactPhone(phoneEdit.getEditableText().toString().trim());
        List<SnsExtendProperty> extendProperties = new ArrayList<>();
        SnsExtendProperty pro1 = new SnsExtendProperty();
        pro1.setKey("计划数量");
        pro1.setValue(quantityEdit.getEditableText().toString().trim());
        extendProperties.add(pro1);
        SnsExtendProperty pro2 = new SnsExtendProperty();
        pro2.setKey("期望单价");
        pro2.setValue(priceEdit.getEditableText().toString().trim());
        extendProperties.add(pro2);
        SnsExtendProperty pro3 = new SnsExtendProperty();
        pro3.setKey("联系地址");
        pro3.setValue(addressView.getText().toString().trim());
        extendProperties.add(pro3);
        SnsExtendProperty pro4 = new SnsExtendProperty();
        pro4.setKey("定制场合");
        pro4.setValue(madeView.getText().toString().trim());
        extendProperties.add(pro4);
        SnsExtendProperty pro5 = new SnsExtendProperty();
        pro5.setKey("产品类型");
        pro5.setValue(productTypeView.getText().toString().trim());
        extendProperties.add(pro5);
        enrollResult.setExtendProperties(extendProperties);
        map.put("enrollResult", new Gson().toJson(enrollResult));
        Log.i("Parms", map.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsactivity/activityEnroll    ", context, map,
                OperationResultResp.class, new ApiCallback<OperationResultResp>() {
                    @Override
                    public void onError(Exception e, int code) {
                        Log.i("fail", "服务器异常");
                        // Loading is dismissed before the context check so the indicator closes
                        // even when no toast is shown.
                        dismissLoading();
                        if (context == null)
                            return;
                        Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(OperationResultResp resultResp) {
                        Log.i("success", "请求成功");
                        dismissLoading();
                        if (context == null)
                            return;

                        // State 0 means failure: the server message is shown, or a fixed
                        // parameter-error text when that message is null. Any other state counts
                        // as success.
                        if (resultResp.getState() == 0) {
                            Toast.makeText(context, resultResp.getMsg() == null ? "对不起，参数错误！" : resultResp.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Map<String, String> longTimeParams = new HashMap<>();
                            longTimeParams.put("activityId", activityId);
                            longTimeParams.put("userId", UserManager.getInstance().getUserId());
                            // On success, logs analytics event 10361001 with the activity and
                            // current user ids. It then notifies bus subscribers, shows the server
                            // message and finishes.
                            AnalticUtils.getInstance(context).onEvent(10361001, longTimeParams);

                            EventBus.getDefault().post(new RegistrationEvent());
                            AppUtils.showAppToast(resultResp.getMsg());
                            CustomMadeActivity.this.finish();
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but the resource ids are distinct, so one click runs at
        // most one branch.
        if (v.getId() == R.id.back) {
            CustomMadeActivity.this.finish();
        }

        if (v.getId() == R.id.tv_address) {
            // Opens the address screen with isMall true and source 1 under request code 0; the
            // chosen address arrives in onActivityResult.
            Intent intent = new Intent(this, ReceiverAddressActivity_new.class);
            intent.putExtra("isMall", true);
            intent.putExtra("source", 1);
            startActivityForResult(intent, 0);
        }
        if (v.getId() == R.id.tv_made) {
            showPicker("0");
        }
        if (v.getId() == R.id.tv_product_type) {
            showPicker("1");

        }
    }


    //选择地址返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is ignored, and only a result code of 0 with non-null data is handled. The
        // location and detail strings are joined with no separator, so "A City" plus "Road 5"
        // shows "A CityRoad 5". A missing or empty addressId shows a toast and leaves the field
        // unchanged.
        if (data != null) {
            switch (resultCode) {
                case 0:
                    String addressId = data.getStringExtra("addressId");
                    String detail_address = data.getStringExtra("address");
                    String addres_location = data.getStringExtra("addresslocation");
                    if (addressId != null && !"".equals(addressId)) {

                        addressView.setText(addres_location + detail_address);
                    } else {
                        Toast.makeText(this, "地址设置失败，请重新设置！", Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;

            }

        }

    }

    protected void showPicker(String type) {

        // Each call inflates a fresh popup and wheel. pickerType records which list and view this
        // picker serves, for the sure button and onChanged.
        pickerType = type;
        pickerView = getLayoutInflater().inflate(R.layout.wheelview_popwindow, null);
        wheelView = (WheelView) pickerView.findViewById(R.id.id_wheelview);
        Button sureButton = (Button) pickerView.findViewById(R.id.sure);
        Button resetButton = (Button) pickerView.findViewById(R.id.reset);

        wheelView.setVisibleItems(4);
        wheelView.setCyclic(false);


        // MATCH_PARENT and WRAP_CONTENT are the LayoutParams constants, so the popup spans the
        // screen width and wraps its height.
        popupWindow = new PopupWindow(pickerView, pickerView.getLayoutParams().MATCH_PARENT, pickerView.getLayoutParams().WRAP_CONTENT);
        // Being outside-touchable and focusable lets the popup be dismissed from outside it. The
        // dismiss listener undoes the 0.4 dimming that showPopup applies.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.comm_card_bg));
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        setWindowAlpha(1.0F);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0F);
            }
        });


        // Reset only closes the popup; neither the selection nor the target view changes.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Confirming closes the popup and writes selectedValue into the view for pickerType. That
        // text change makes FormTextWatcher recheck the form.
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (pickerType.equals("0")) {
                    madeView.setText(selectedValue);

                } else if (pickerType.equals("1")) {
                    productTypeView.setText(selectedValue);
                }

            }
        });


        if (pickerType.equals("0")) {
            // The adapter starts at index 0 and selectedValue defaults to the first config value,
            // so confirming without scrolling picks the top item.
            wheelAdapter = new BirthYearWheelAdapter(this, CustomMadeActivity.orderPlaceOptions, 0, selectedTextSize, normalTextSize);
            wheelView.setViewAdapter(wheelAdapter);
            resetChoices("0");
            if (orderPlaceValues != null) {
                selectedValue = orderPlaceValues.get(0);
            }

        } else if (pickerType.equals("1")) {
            wheelAdapter = new BirthYearWheelAdapter(this, CustomMadeActivity.productTypeOptions, 0, selectedTextSize, normalTextSize);
            wheelView.setViewAdapter(wheelAdapter);
            resetChoices("1");
            if (productTypeValues != null) {
                selectedValue = productTypeValues.get(0);
            }

        }

        // The popup is shown before the listeners are attached. onChanged tracks the selection,
        // and finishing a scroll re-applies text sizes to the centred item.
        showPopup(popupWindow, pickerView);
        wheelView.addChangedListener(this);
        wheelView.addScrollListener(new WheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // selectedIndex holds the item's text, not a number; getItemText is cast to
                // String.
                String selectedIndex = (String) wheelAdapter.getItemText(wheel.getCurrentItem());
                updateTextSizes(selectedIndex, wheelAdapter);
            }
        });
    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Refills the active static list, then stores the current item's text as the pending
        // selection and enlarges its row.
        String selectedIndex = (String) wheelAdapter.getItemText(wheel.getCurrentItem());
        if (pickerType.equals("0")) {
            resetChoices("0");
        } else if (pickerType.equals("1")) {
            resetChoices("1");
        }
        selectedValue = selectedIndex;
        updateTextSizes(selectedIndex, wheelAdapter);
    }

    /**
     * Sets alpha on the whole activity window: 0.4 dims it behind the popup and 1.0 restores it.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }

    private void showPopup(PopupWindow popupWindow, View parentLayout) {
        setWindowAlpha(0.4F);
        // Dims first, then shows the popup at the bottom edge with no offset.
        popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Rows are matched by text, not by position, so duplicate labels would all be enlarged. Every
     * item view is cast to TextView.
     */
    public void updateTextSizes(String selectedIndex, BirthYearWheelAdapter wheelAdapter) {
        ArrayList<View> arrayList = wheelAdapter.getItemViews();
        int size = arrayList.size();

        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            String currentText = textvew.getText().toString();
            if (selectedIndex.equals(currentText)) {
                textvew.setTextSize(selectedTextSize);
            } else {
                textvew.setTextSize(normalTextSize);
            }
        }
    }

    class FormTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each field only has to be non-empty; this check does not trim, so whitespace alone
            // passes here.
            if (!TextUtils.isEmpty(nameEdit.getEditableText().toString()) && !TextUtils.isEmpty(phoneEdit.getEditableText().toString())
                    && !TextUtils.isEmpty(productTypeView.getText().toString()) && !TextUtils.isEmpty(madeView.getText().toString())
                    && !TextUtils.isEmpty(addressView.getText().toString()) && !TextUtils.isEmpty(priceEdit.getEditableText().toString())
                    && !TextUtils.isEmpty(quantityEdit.getEditableText().toString())) {

                // Both values are trimmed and parsed as doubles. If either one fails to parse,
                // both become 0 and the button is disabled. For example, 1000 and 49 enable it,
                // while 999 and 49, or 1000 and 48.5, disable it.
                double qnt, prc;
                try {
                    qnt = Double.parseDouble(quantityEdit.getText().toString().trim());
                    prc = Double.parseDouble(priceEdit.getText().toString().trim());
                } catch (NumberFormatException e) {
                    qnt = 0;
                    prc = 0;
                }
                if (qnt >= 1000 && prc >= 49) {
                    joinButton.setEnabled(true);
                    joinButton.setBackgroundColor(Color.parseColor("#e94715"));
                } else {
                    joinButton.setEnabled(false);
                    joinButton.setBackgroundColor(Color.parseColor("#dddddd"));
                }

            } else {
                joinButton.setEnabled(false);
                joinButton.setBackgroundColor(Color.parseColor("#dddddd"));
            }
        }
    }


    /**
     * Clears the chosen static list and refills it from the matching value list. This happens only
     * when the list already has items, so an empty list is left as is.
     */
    private void resetChoices(String type) {
        if (type.equals("0")) {
            if (orderPlaceOptions != null && orderPlaceOptions.size() > 0) {
                orderPlaceOptions.clear();
                orderPlaceOptions.addAll(orderPlaceValues);
            }
        } else if (type.equals("1")) {
            if (productTypeOptions != null && productTypeOptions.size() > 0) {
                productTypeOptions.clear();
                productTypeOptions.addAll(productTypeValues);
            }
        }
    }


}
