/*
 * Shows an enrolment confirmation screen for an activity, lets the user pick a delivery address,
 * and submits the enrolment. onCreate reads the activity id, type, required points and rule from
 * the launching Intent, then fills the views and requests the user's addresses. The default
 * address comes from that request; a different one can come back from the address picker through
 * onActivityResult. Both paths write the shared addressId and fullAddress fields and the name,
 * phone and address views. The confirm button is then read by submitEnroll, which posts the
 * enrolment and on success opens the result page in a web view.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.activity.ReceiverAddressActivity_new;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.sns.normalbean.event.RegistrationEvent;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.WebGetReqParamUtil;
import com.pelrerio.mobile.protocol.common.user.UserAddress;
import com.pelrerio.mobile.protocol.common.user.UserAddressListResp;
import com.pelrerio.mobile.protocol.sns.SnsActivityEnrollResult;
import com.pelrerio.mobile.protocol.sns.SnsActivityEnrollResultResp;
import com.pelrerio.mobile.protocol.sns.SnsExtendProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ActivityConfirmActivity extends BaseActivity implements View.OnClickListener {
    /**
     * activityId, activityType and rule come from the launching Intent; fullAddress is "location +
     * address" from whichever address was last shown, and is read later by submitEnroll.
     */
    private String activityId, fullAddress, activityType, rule;
    private TextView chooseAddressText, nameText, phoneText, addressText, needPayText, ruleText;
    private int requiredPoint;
    private ImageView addressIcon;
    /**
     * Id of the address currently shown; set by the default-address load or by the picker result,
     * and sent with the enrolment.
     */
    String addressId;

    /**
     * Intent extras are read before initViews because initViews writes requiredPoint and rule into
     * the views; loadDefaultAddress runs last because its callback fills views that must already
     * be bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confitm_activity);
        activityId = getIntent().getStringExtra("activityId");
        activityType = getIntent().getStringExtra("activityType");
        // Missing extra falls back to 0, which is shown as "0积分".
        requiredPoint = getIntent().getIntExtra("requiredPoint", 0);
        rule = getIntent().getStringExtra("rule");
        initViews();
        loadDefaultAddress();
    }

    private void initViews() {
        chooseAddressText = (TextView) findViewById(R.id.chooseaddress);
        nameText = (TextView) findViewById(R.id.name);
        phoneText = (TextView) findViewById(R.id.phone);
        addressText = (TextView) findViewById(R.id.tv_address);
        addressIcon = (ImageView) findViewById(R.id.iv);
        needPayText = (TextView) findViewById(R.id.tv_need_pay);
        ruleText = (TextView) findViewById(R.id.tv_rule);
        findViewById(R.id.rl_address).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        TextView explainTxt = (TextView) findViewById(R.id.tv_explain);
        // The points label is the number followed by the points suffix, e.g. requiredPoint 200
        // gives "200积分".
        needPayText.setText(requiredPoint+"积分");
        ruleText.setText(rule);
    }

    /**
     * Requests the user's address list from the member host with no parameters and shows the first
     * entry as the default. If the list is empty, it shows the "choose address" prompt instead. A
     * progress dialog covers the request and is dismissed in both callbacks.
     */
    private void loadDefaultAddress() {
        showCancelProgress();
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "address/addresses", ActivityConfirmActivity.this, null, UserAddressListResp.class,
                new ApiCallback<UserAddressListResp>() {

                    @Override
                    public void onError(Exception e, int id) {
                        // On a network error only the progress is dismissed; the views keep their
                        // layout defaults.
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(UserAddressListResp result) {
                        dismissProgress();
                        if (result != null) {
                            // State 1 is handled as success; any other state is checked only for
                            // the "501" code below, and the views are left as they are.
                            if (result.getState() == 1) {
                                List<UserAddress> addresses = result.getAvailableAddresses();
                                if (addresses != null && addresses.size() > 0) {
                                    // 有地址
                                    chooseAddressText.setVisibility(View.GONE);
                                    nameText.setVisibility(View.VISIBLE);
                                    phoneText.setVisibility(View.VISIBLE);
                                    addressText.setVisibility(View.VISIBLE);
                                    addressIcon.setVisibility(View.VISIBLE);
                                    // Only the first available address is used as the default; a
                                    // null entry leaves the views visible but unfilled.
                                    UserAddress address = addresses.get(0);
                                    if (address != null) {
                                        nameText.setText(address.getReceiverName());
                                        phoneText.setText(address.getPhoneNumber());
                                        addressText.setText("地址：" + address.getLocation() + address.getAddress());
                                        addressId = address.getId();
                                        // Cached for submitEnroll, e.g. location "Hubei Wuhan" and
                                        // address "No. 1 Road" give "Hubei WuhanNo. 1 Road" with
                                        // no separator.
                                        fullAddress = address.getLocation() + address.getAddress();
                                    }
                                } else {
                                    // 无地址
                                    chooseAddressText.setVisibility(View.VISIBLE);
                                    nameText.setVisibility(View.GONE);
                                    phoneText.setVisibility(View.GONE);
                                    addressText.setVisibility(View.GONE);
                                    addressIcon.setVisibility(View.GONE);
                                }
                            } else if ("501".equals(result.getErrorCode())) {
                                Intent intent = new Intent(ActivityConfirmActivity.this, LoginActivity.class);
                                startActivity(intent);
                                OutsalePreferences helper = MyApplication.getOutsaleHelper();
                                helper.setLogin(false);
                                helper.commit();
                            }
                        }
                    }
                });
    }


    /**
     * Handles the address picker started from onClick. Returning with no data hides the address
     * views, which also blocks the confirm button, because it checks whether the address view is
     * visible.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            chooseAddressText.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.GONE);
            phoneText.setVisibility(View.GONE);
            addressText.setVisibility(View.GONE);
            addressIcon.setVisibility(View.GONE);
        } else {
            // Only result code 0 is handled; any other code leaves the current display untouched.
            switch (resultCode) {
                case 0:
                    addressId = data.getStringExtra("addressId");
                    String address = data.getStringExtra("address");
                    String phone = data.getStringExtra("phone");
                    String name = data.getStringExtra("name");
                    String locationString = data.getStringExtra("addresslocation");
                    // A null or empty addressId counts as a failed selection: a toast is shown and
                    // the address views are hidden, so confirm is refused until another address is
                    // picked.
                    if (addressId != null && !"".equals(addressId)) {
                        chooseAddressText.setVisibility(View.GONE);
                        nameText.setVisibility(View.VISIBLE);
                        phoneText.setVisibility(View.VISIBLE);
                        addressText.setVisibility(View.VISIBLE);
                        addressIcon.setVisibility(View.VISIBLE);
                        nameText.setText(name);
                        phoneText.setText(phone);
                        addressText.setText("地址：" + locationString + address);
                        fullAddress = locationString + address;
                    } else {
                        Toast.makeText(this, "地址设置失败，请重新设置！", Toast.LENGTH_SHORT).show();
                        chooseAddressText.setVisibility(View.VISIBLE);
                        nameText.setVisibility(View.GONE);
                        phoneText.setVisibility(View.GONE);
                        addressText.setVisibility(View.GONE);
                        addressIcon.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    }

    /**
     * Builds the enrolment request from the current view and field state and posts it to the SNS
     * host. It expects onClick to have shown the progress dialog already, and both callbacks
     * dismiss it.
     */
    private void submitEnroll() {
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        SnsActivityEnrollResult enrollResult = new SnsActivityEnrollResult();
        // Contact name and phone are read back from the text views, so they match whichever
        // address was last displayed.
        enrollResult.setContactName(nameText.getText().toString().trim());
        enrollResult.setContactPhone(phoneText.getText().toString().trim());
        List<SnsExtendProperty> snsExtendProperties = new ArrayList<>();
        SnsExtendProperty snsExtendProperty = new SnsExtendProperty();
        // The full address is sent twice: as an extend property under this key and as the address
        // text of userAddress below.
        snsExtendProperty.setKey("收货地址");
        snsExtendProperty.setValue(fullAddress);
        UserAddress userAddress = new UserAddress();
        userAddress.setId(addressId);
        userAddress.setAddress(fullAddress);
        enrollResult.setUserAddress(userAddress);
        snsExtendProperties.add(snsExtendProperty);
        enrollResult.setExtendProperties(snsExtendProperties);
        // The enrolment object travels as a single JSON string parameter beside activityId.
        params.put("enrollResult", new Gson().toJson(enrollResult));
        Log.i("Parms", params.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsactivity/activityEnroll", this, params, SnsActivityEnrollResultResp.class, new ApiCallback<SnsActivityEnrollResultResp>() {
            @Override
            public void onError(Exception e, int id) {
                dismissProgress();
                Log.i("fail", "服务器异常");
            }

            @Override
            public void onSuccess(SnsActivityEnrollResultResp result) {
                Log.i("success", "请求成功");
                dismissProgress();
                // State 0 means rejection; the server message is shown, or a fixed default when it
                // is null.
                if (result.getState() == 0) {
                    Toast.makeText(ActivityConfirmActivity.this, result.getMsg() == null ? "对不起，参数错误！" : result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    //数数
                    Map<String, String> params = new HashMap<>();
                    params.put("activityId", activityId);
                    params.put("userId", UserManager.getInstance().getUserId());
                    // The analytics event carries the activity id and the current user id.
                    AnalticUtils.getInstance(ActivityConfirmActivity.this).onEvent(10301001, params);
                    EventBus.getDefault().post(new RegistrationEvent());
                    if (result.getEnrollResult() != null) {
                        String url = result.getEnrollResult().getDisplayUrl();
                        Intent intent = new Intent(ActivityConfirmActivity.this, WebView_JSActivity.class);
                        intent.putExtra("url",
                                TextUtils.isEmpty(url) || !url.contains("?") ?
                                        url + "?" + new WebGetReqParamUtil(ActivityConfirmActivity.this).toString() + "&time=" + Math.random() :
                                        url + "&" + new WebGetReqParamUtil(ActivityConfirmActivity.this).toString() + "&time=" + Math.random());
                        // activityType is forwarded only when non-empty, so the web page receives
                        // no empty extra.
                        if (!TextUtils.isEmpty(activityType)) {
                            intent.putExtra("activityType", activityType);
                        }
                        startActivity(intent);
                    }
                    // Any non-zero state closes this screen, even when there is no enrolment
                    // result to open.
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, the address row opens the picker, and confirm submits only when
        // an address is displayed.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_address:
                Intent intent = new Intent(ActivityConfirmActivity.this, ReceiverAddressActivity_new.class);
                intent.putExtra("isMall", true);
                intent.putExtra("source", 1);
                // Request code 0; the chosen address arrives in onActivityResult.
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_confirm: {
                // The visibility of the address view is the only signal that an address is chosen;
                // every path that leaves no usable address sets it to GONE.
                if (View.GONE == addressText.getVisibility()) {
                    ThreadUtil.showToast(ActivityConfirmActivity.this, "请选择地址");
                } else {
                    showProgress();
                    submitEnroll();
                }
            }
        }
    }

}
