/*
 * Lets the user redeem a gift-coupon code for one activity and have it delivered to a chosen
 * address. On creation it reads the activity id and type from the launching intent, loads the
 * coupon usage notes, and loads the user's addresses, taking the first available one as the
 * default. The picker screen can replace that address through onActivityResult, and both paths
 * write the shared addressId and fullAddress fields and the name and phone views. On submit the
 * code is checked locally, then sent with the contact data as a JSON enroll result, and a
 * successful reply opens the returned display page in a web view.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.activity.ReceiverAddressActivity_new;
import com.pelrerio.mobile.android.common.activity.SplashActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.WebGetReqParamUtil;
import com.pelrerio.mobile.protocol.common.user.SnsCouponActivityResp;
import com.pelrerio.mobile.protocol.common.user.UserAddress;
import com.pelrerio.mobile.protocol.common.user.UserAddressListResp;
import com.pelrerio.mobile.protocol.sns.SnsActivityEnrollResult;
import com.pelrerio.mobile.protocol.sns.SnsActivityEnrollResultResp;
import com.pelrerio.mobile.protocol.sns.SnsExtendProperty;
import com.pelrerio.mobile.protocol.sns.SnsRedeemCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 团团买（兑换入参页面）
 */

public class GroupBuyRollActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backView;
    private TextView titleText;
    private TextView prepareText;
    private LinearLayout nameAddressLayout;/*收货地址*/
    private LinearLayout addressBalanceLayout;
    private TextView chooseAddressText;
    private TextView nameText;
    private TextView phoneText;
    private TextView addressText;
    private ImageView groupBuyImage;
    private EditText exchangeRollEdit;
    private TextView groupBuyKnowText;
    private TextView groupBuyKnowDetailText;
    private TextView groupBuyKnowNoticeText;
    private Button groupBuyButton;
    private LinearLayout containerLayout;          /*空白区域，键盘消失*/
    private String activityId;                     /*团团买的活动id*/
    /**
     * Held so the anonymous callback in submitExchange can show a Toast without qualifying the
     * outer class.
     */
    private Context context = this;

    private EmptyLayout errorLayout;              /*页面加载失败时显示的View*/
    /**
     * Id of the selected address, set by loadAddresses or by the picker result, and sent inside
     * the enroll result's UserAddress.
     */
    private String addressId;
    /**
     * Location and street address joined with no separator, so location "A" and address "B" give
     * "AB"; sent both as the extended property and as the UserAddress address.
     */
    private String fullAddress;
    /**
     * Captured when the button is tapped, so the submit callbacks track the same code the request
     * carried.
     */
    private String redeemCode;                    /*礼品券的兑换码*/
    private String activityType;                  /*活动的类型*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_buy_roll);
        activityId = getIntent().getStringExtra("activityId");
        activityType = getIntent().getStringExtra("activityType");
        // Keeps the keyboard closed on entry even though the page opens with an editable field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initErrorLayout();
        bindViews();
        initTexts();
        setClickListeners();
        loadCouponTips();
    }

    public void initErrorLayout() {
        //页面加载失败时显示的View
        errorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // Sets the error view's starting type before any load result arrives.
        errorLayout.setErrorType(2);
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the error view retries only the coupon tips, not the address list.
                retryLoad();
            }
        });
    }

    public void retryLoad() {
        loadCouponTips();
    }

    private void bindViews() {
        backView = (ImageView) findViewById(R.id.back);
        // The title view is looked up through another library's R class, so its id comes from that
        // layout, not this app's.
        titleText = (TextView) findViewById(com.djjie.mvpluglib.R.id.title);
        prepareText = (TextView) findViewById(R.id.bt_prepare);
        nameAddressLayout = (LinearLayout) findViewById(R.id.rl_nameaddress);
        addressBalanceLayout = (LinearLayout) findViewById(R.id.address_balance_ll);
        chooseAddressText = (TextView) findViewById(R.id.chooseaddress);
        nameText = (TextView) findViewById(R.id.name);
        phoneText = (TextView) findViewById(R.id.phone);
        addressText = (TextView) findViewById(R.id.tv_address);
        groupBuyImage = (ImageView) findViewById(R.id.iv_group_buy);
        exchangeRollEdit = (EditText) findViewById(R.id.et_exchange_roll);
        groupBuyKnowText = (TextView) findViewById(R.id.tv_group_buy_know);
        groupBuyKnowDetailText = (TextView) findViewById(R.id.tv_group_buy_know_detail);
        groupBuyKnowNoticeText = (TextView) findViewById(R.id.tv_group_buy_know_notice);
        groupBuyButton = (Button) findViewById(R.id.bt_group_buy);
        containerLayout = (LinearLayout) findViewById(R.id.fl_contanier);
    }

    private void initTexts() {
        titleText.setText("礼券兑换");
        prepareText.setVisibility(View.GONE);
        groupBuyKnowText.setText("使用须知 ：");
        // Address loading starts here, so this method must run after bindViews.
        loadAddresses();
    }

    /*礼品券的使用说明*/
    private void loadCouponTips() {
        Map<String, String> params = new HashMap<>();
        params.put("activityId", activityId);
        params.put("activityType", activityType);

        // The host is chosen by passing the enum's ordinal, so the HostType declaration order must
        // match what ApiClient expects.
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsactivity/couponActivityTips", this, params, SnsCouponActivityResp.class, new ApiCallback<SnsCouponActivityResp>() {
            @Override
            public void onError(Exception e, int errorCode) {
                errorLayout.setErrorType(1);
            }

            @Override
            public void onSuccess(SnsCouponActivityResp snsCouponActivityResp) {
                if (snsCouponActivityResp.getState() == 1) {
                    /*加载成功时隐藏加载失败布局*/
                    errorLayout.hide();
                    groupBuyKnowDetailText.setText(snsCouponActivityResp.getDesc());
                } else {
                    errorLayout.setErrorType(1);
                    errorLayout.setErrorMessage(snsCouponActivityResp.getMsg());
                }
            }
        });
    }

    private void loadAddresses(){
        // Sends no parameters; a null response is ignored and the views are left as they are.
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "address/addresses",this, null, UserAddressListResp.class, new ApiCallback<UserAddressListResp>() {
            @Override
            public void onError(Exception e, int errorCode) {
                dismissProgress();
            }

            @Override
            public void onSuccess(UserAddressListResp resp) {
                dismissProgress();
                if (resp != null) {
                    if (resp.getState() == 1) {
                        List<UserAddress> addresses = resp.getAvailableAddresses();
                        // A null or empty list switches the page to the choose-address prompt and
                        // hides the contact and address views.
                        if (addresses != null && addresses.size() > 0) {
                            chooseAddressText.setVisibility(View.GONE);
                            addressBalanceLayout.setVisibility(View.VISIBLE);
                            nameText.setVisibility(View.VISIBLE);
                            phoneText.setVisibility(View.VISIBLE);
                            addressText.setVisibility(View.VISIBLE);
                            groupBuyImage.setVisibility(View.VISIBLE);
                            // Only the first available address is used as the default; a null
                            // entry leaves the views shown but unfilled, which the submit check
                            // then catches as an empty name.
                            UserAddress address = addresses.get(0);
                            if (address != null) {
                                nameText.setText(address.getReceiverName());
                                phoneText.setText(address.getPhoneNumber());
                                addressText.setText("地址："+address.getLocation()+address.getAddress());
                                addressId = address.getId();
                                fullAddress = address.getLocation() + address.getAddress();
                            }
                        } else {
                            chooseAddressText.setVisibility(View.VISIBLE);
                            addressBalanceLayout.setVisibility(View.GONE);
                            nameText.setVisibility(View.GONE);
                            phoneText.setVisibility(View.GONE);
                            addressText.setVisibility(View.GONE);
                            groupBuyImage.setVisibility(View.GONE);
                        }
                    } else if ("501".equals(resp.getErrorCode())) {
                        startActivity(new Intent(GroupBuyRollActivity.this, LoginActivity.class));
                        OutsalePreferences anotherSp = MyApplication.getOutsaleHelper();
                        anotherSp.setLogin(false);
                        // The flag change is written only when commit runs, so it must follow
                        // setLogin.
                        anotherSp.commit();
                    }

                }
            }
        });
    }

    private void setClickListeners() {
        backView.setOnClickListener(this);
        nameAddressLayout.setOnClickListener(this);
        groupBuyButton.setOnClickListener(this);
        containerLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                GroupBuyRollActivity.this.finish();
                break;
            case R.id.rl_nameaddress:
                openAddressPicker();
                break;
            case R.id.bt_group_buy:
                // The displayed receiver name serves as the test that an address is chosen, since
                // it is filled only when one is.
                String name = nameText.getText().toString().trim();
                // Trimmed before the checks, so surrounding spaces count toward neither emptiness
                // nor the limit.
                redeemCode = exchangeRollEdit.getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
                } else if (redeemCode.isEmpty()) {
                    Toast.makeText(this, "请输入兑换码", Toast.LENGTH_SHORT).show();
                } else if (redeemCode.length() > 30){
                    Toast.makeText(this, "兑换码长度不能超过30位", Toast.LENGTH_SHORT).show();
                }else {
                    // Progress is shown before the request, and each submitExchange callback
                    // dismisses it.
                    showProgress();
                    submitExchange();
                }
                break;
            case R.id.fl_contanier:
                // Tapping the blank container is the only way this page dismisses the keyboard.
                hideKeyboard();
                break;
        }
    }

    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(containerLayout.getWindowToken(), 0);
    }

    /*提交兑换码*/
    private void submitExchange(){
        // Builds one enroll result: contact name and phone from the shown views, a single extended
        // property holding fullAddress, a UserAddress with addressId and fullAddress, and a single
        // redeem code; it goes to the server as Gson JSON under "enrollResult" beside activityId.
        Map<String, String> params = new HashMap<>();
        params.put("activityId", activityId);
        SnsActivityEnrollResult result = new SnsActivityEnrollResult();
        result.setContactName(nameText.getText().toString().trim());
        result.setContactPhone(phoneText.getText().toString().trim());
        List<SnsExtendProperty> properties = new ArrayList<SnsExtendProperty>();
        SnsExtendProperty property = new SnsExtendProperty();
        property.setKey("收货地址");
        property.setValue(fullAddress);
        UserAddress address = new UserAddress();
        address.setId(addressId);
        address.setAddress(fullAddress);
        result.setUserAddress(address);
        properties.add(property);
        result.setExtendProperties(properties);

        List<SnsRedeemCode> codes = new ArrayList<SnsRedeemCode>();
        SnsRedeemCode redeemCodeS = new SnsRedeemCode();
        redeemCodeS.setCode(redeemCode);
        codes.add(redeemCodeS);
        result.setRedeemCodes(codes);

        String json = new Gson().toJson(result);
        params.put("enrollResult", json);
        // only the parameter names are logged, the values hold the redeem code and contact data
        Log.i("Parms", params.keySet().toString());

        // Each outcome is tracked: a transport error or state 0 as a failure, any other state as a
        // success.
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsactivity/activityEnroll", this, params, SnsActivityEnrollResultResp.class, new ApiCallback<SnsActivityEnrollResultResp>() {
            @Override
            public void onError(Exception e, int errorCode) {
                dismissProgress();
                Log.i("fail", "服务器异常");
                AnalticUtils.getInstance(GroupBuyRollActivity.this).trackClickGroupExchangeCode(activityId,redeemCode,false);
                Toast.makeText(context, "联网请求失败，请稍后再试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(SnsActivityEnrollResultResp snsActivityEnrollResultResp) {
                Log.i("success", "请求成功");
                dismissProgress();
                    // Only state 0 is a failure, so any other state takes the success path.
                    if (snsActivityEnrollResultResp.getState() == 0) {
                        // A null server message falls back to a fixed parameter-error text.
                        Toast.makeText(GroupBuyRollActivity.this,snsActivityEnrollResultResp.getMsg() == null ? "对不起，参数错误！": snsActivityEnrollResultResp.getMsg(),Toast.LENGTH_SHORT).show();
                        AnalticUtils.getInstance(GroupBuyRollActivity.this).trackClickGroupExchangeCode(activityId,redeemCode,false);
                    }else{
                        AnalticUtils.getInstance(GroupBuyRollActivity.this).trackClickGroupExchangeCode(activityId,redeemCode,true);
                        // The code field is cleared only after a success, so a rejected code stays
                        // editable.
                        exchangeRollEdit.setText("");
                        // With no enroll result the success is still tracked and the field
                        // cleared, but no page opens.
                        if (snsActivityEnrollResultResp.getEnrollResult() != null){
                            String url = snsActivityEnrollResultResp.getEnrollResult().getDisplayUrl();
                            Intent intent = new Intent(GroupBuyRollActivity.this,WebView_JSActivity.class);
                            // The extra parameters join with "&" when the URL already has a query
                            // and "?" otherwise, so "page?a=1" becomes
                            // "page?a=1&<params>&time=0.42" and "page" becomes
                            // "page?<params>&time=0.42"; the random time value makes each URL
                            // differ.
                            if (url.contains("?"))
                            {
                                url = url + "&" + new WebGetReqParamUtil(GroupBuyRollActivity.this).toString() + "&time="+Math.random();
                            }else
                            {
                                url = url + "?"+ new WebGetReqParamUtil(GroupBuyRollActivity.this).toString() + "&time="+Math.random();
                            }
                            intent.putExtra("url", url);

                            startActivity(intent);
                        }
                    }
            }
        });
    }

    /*选择收货地址*/
    private void openAddressPicker() {
        // Launched with request code 0 and the isMall and source extras; onActivityResult handles
        // the reply without checking the request code.
        Intent i = new Intent(this, ReceiverAddressActivity_new.class);
        i.putExtra("isMall", true);
        i.putExtra("source", 1);
        startActivityForResult(i, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result, such as the picker closing with nothing returned, switches back to the
        // choose-address prompt.
        if (data == null) {
            chooseAddressText.setVisibility(View.VISIBLE);
            addressBalanceLayout.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
            phoneText.setVisibility(View.GONE);
            addressText.setVisibility(View.GONE);
            groupBuyImage.setVisibility(View.GONE);
            return;
        }
        switch (resultCode) {

            // Only result code 0 carries an address; any other code leaves the current selection
            // unchanged.
            case 0:
                addressId = data.getStringExtra("addressId");
                String address = data.getStringExtra("address");
                String phone = data.getStringExtra("phone");
                String name = data.getStringExtra("name");
                String location = data.getStringExtra("addresslocation");
                // A missing or empty id is rejected with a Toast and the prompt, so a submit
                // cannot go ahead with a picked address that has no id.
                if (addressId == null || "".equals(addressId)) {
                    Toast.makeText(GroupBuyRollActivity.this, "地址设置失败，请重新设置！", Toast.LENGTH_SHORT).show();
                    chooseAddressText.setVisibility(View.VISIBLE);
                    addressBalanceLayout.setVisibility(View.GONE);
                    nameText.setVisibility(View.GONE);
                    phoneText.setVisibility(View.GONE);
                    addressText.setVisibility(View.GONE);
                    groupBuyImage.setVisibility(View.GONE);
                    return;
                } else {
                    chooseAddressText.setVisibility(View.GONE);
                    addressBalanceLayout.setVisibility(View.VISIBLE);
                    nameText.setVisibility(View.VISIBLE);
                    phoneText.setVisibility(View.VISIBLE);
                    addressText.setVisibility(View.VISIBLE);
                    groupBuyImage.setVisibility(View.VISIBLE);
                    nameText.setText(name);
                    phoneText.setText(phone);
                    // The shown text and fullAddress use the same location-then-address order as
                    // loadAddresses, so both entry paths send the same format.
                    addressText.setText("地址："+location+address);
                    fullAddress = location + address;

                }
                break;
            default:
                break;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When this page is finishing and the main SNS screen is not running, the splash screen
        // starts in a new task with the stack above it cleared, so leaving here does not end with
        // no app screen open.
        if (isFinishing() && !ImageUtils.isActivityRunning(GroupBuyRollActivity.this,SNSMainActivity.class))
        {
            Intent intent = new Intent(this,SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
