/*
 * Shows the order-confirmation screen for one store's cart and lets the user change the delivery
 * address, the voucher and the use of sale points before placing the order. onCreate binds the
 * views and posts order/prePlaceOrder with the storeId extra. Each request callback forwards a
 * usable response to MessageHandler under its own what code: 0 for the first load, 1 for a placed
 * order, 2 for points, 3 for the address and 4 for the voucher. Codes 0, 2, 3 and 4 store the
 * response in prePlaceOrderResp and redraw through showPrePlaceOrder, while code 1 opens
 * OrderActivity. The address, voucher, points and submit requests all read the cart id from
 * prePlaceOrderResp, so they rely on the first load having been handled.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.adapter.SmallCartAdapter;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;
import com.pelrerio.mobile.android.mall.selfdefineview.ChildListView;
import com.pelrerio.mobile.protocol.mall.PlaceOrderResp;
import com.pelrerio.mobile.protocol.mall.PrePlaceOrderProcessResp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BalanceAccountActivity extends BaseActivity {

    /**
     * Set to the activity itself in the constructor. Every network callback checks it for null
     * before touching the UI.
     */
    private Context context;
    private ImageView backButton,creditChoiceButton,callStoreButton,deleteRemarkButton;
    private TextView titleText, nameText, phoneText, addressText, arriveTimeText, payStyleText, storeNameText,
            deliverFeeText, benefitFeeText, totalCountText, savedAmountText, payMoneyText, alreadyBenefitText,
            needPayText, creditText, confirmButton, storeStateText, creditUseText, benefitTicketText, benefitCountText,
            chooseAddressText;
    private TextView remarkInput;
    private ChildListView productList;
    private RelativeLayout nameAddressLayout, creditExplainLayout, benefitLayout,benefitTicketLayout;
    /**
     * Created in initViews on the main thread, so the no-argument Handler is bound to the main
     * looper. Callbacks that arrive on other threads can therefore post results here and have the
     * views updated on the UI thread.
     */
    private MessageHandler messageHandler;
    private ClickListener clickListener;
    /**
     * Read from the launching intent in loadData. It is sent with the first request and passed on
     * to OrderActivity after a successful submit.
     */
    private String storeId;
    /**
     * The latest server snapshot of the cart, store and address. Handler cases 0, 2, 3 and 4
     * replace it. The request builders and click cases read the cart id, store id, phone number
     * and applied voucher from it, so those paths need a snapshot to have arrived first.
     */
    private PrePlaceOrderProcessResp prePlaceOrderResp;
    /**
     * Only ever set to true, in showPrePlaceOrder when the cart reports more than zero available
     * points. The points toggle checks it before it sends any request.
     */
    private boolean canUseSalePoints;

    /**
     * Fills context at construction time, before onCreate, so the callbacks' null checks have a
     * value from the start.
     */
    public BalanceAccountActivity() {
        this.context = BalanceAccountActivity.this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there resolves
        // against it.
        setContentView(R.layout.activity_balance_account);
        // Keeps the soft keyboard hidden when the screen opens, even though the remark field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // initViews must run before loadData, because the first request's success path posts to
        // messageHandler, which initViews creates.
        initViews();
        loadData();
    }

    private void initViews() {
        // One ClickListener instance is shared by every clickable view and tells them apart by
        // view id.
        this.clickListener = new ClickListener();
        this.messageHandler = new MessageHandler();
        this.confirmButton = (TextView) findViewById(R.id.confirm);
        this.confirmButton.setOnClickListener(clickListener);

        this.alreadyBenefitText = (TextView) findViewById(R.id.alreadybenefit);
        this.needPayText = (TextView) findViewById(R.id.needpay);
        this.nameText = (TextView) findViewById(R.id.name);
        this.phoneText = (TextView) findViewById(R.id.phone);
        this.addressText = (TextView) findViewById(R.id.tv_address);
        this.nameAddressLayout = (RelativeLayout) findViewById(R.id.rl_nameaddress);
        this.nameAddressLayout.setOnClickListener(clickListener);

        this.arriveTimeText = (TextView) findViewById(R.id.arrivetime);
        this.payStyleText = (TextView) findViewById(R.id.paystyle);
        this.storeNameText = (TextView) findViewById(R.id.storename);
        this.callStoreButton = (ImageView) findViewById(R.id.callstore);
        this.callStoreButton.setOnClickListener(clickListener);
        this.storeStateText = (TextView) findViewById(R.id.store_state);

        this.productList = (ChildListView) findViewById(R.id.lv_products);

        this.deliverFeeText = (TextView) findViewById(R.id.deliverfee);
        this.benefitFeeText = (TextView) findViewById(R.id.benefitfee);
        this.benefitTicketText = (TextView) findViewById(R.id.benefitticket);
        this.creditText = (TextView) findViewById(R.id.credit);
        this.creditUseText = (TextView) findViewById(R.id.credituse);
        this.totalCountText = (TextView) findViewById(R.id.totalcount);
        this.savedAmountText = (TextView) findViewById(R.id.benefitcount);
        this.payMoneyText = (TextView) findViewById(R.id.paymoney);
        this.remarkInput = (TextView) findViewById(R.id.inputremark);
        // The delete icon is visible only while the remark has text. Clearing the field, whether
        // by typing or through the delete button, hides it again. deleteRemarkButton is assigned
        // further down in this method, but the watcher only runs on later text changes.
        this.remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!"".equals(s.toString())) {
                    deleteRemarkButton.setVisibility(View.VISIBLE);
                } else {
                    deleteRemarkButton.setVisibility(View.GONE);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        this.creditExplainLayout = (RelativeLayout) findViewById(R.id.rl_creditexplain);
        this.backButton = (ImageView) findViewById(R.id.back);
        this.backButton.setOnClickListener(clickListener);
        this.titleText = (TextView) findViewById(R.id.tittle);
        titleText.setText("提交订单");
        this.creditChoiceButton = (ImageView) findViewById(R.id.credit_choice);
        this.creditChoiceButton.setOnClickListener(clickListener);
        this.benefitTicketLayout = (RelativeLayout) findViewById(R.id.rl_benefitticket);
        this.benefitTicketLayout.setOnClickListener(clickListener);
        // Tapping this icon clears the remark through the textdelete case in ClickListener.
        this.deleteRemarkButton = (ImageView) findViewById(R.id.textdelete);
        this.deleteRemarkButton.setOnClickListener(clickListener);
        this.chooseAddressText = (TextView) findViewById(R.id.chooseaddress);
        this.benefitCountText = (TextView) findViewById(R.id.benefitno);
        this.benefitLayout = (RelativeLayout) findViewById(R.id.rl_benefit);
    }

    /**
     * Takes the store id from the intent and starts the first load. A missing extra makes storeId
     * null, and that null is sent as the storeId parameter as it is.
     */
    private void loadData() {
        Intent intent = getIntent();
        this.storeId = intent.getStringExtra("storeId");
        requestPrePlaceOrder(storeId);

    }


    /**
     * First request of the screen. Every failure path closes the activity, because nothing here
     * works without a cart.
     */
    private void requestPrePlaceOrder(final String storeId) {
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", storeId);
        showProgress();
        try {
            // Posts to order/prePlaceOrder and expects a PrePlaceOrderProcessResp. Every callback
            // dismisses the progress shown just above it.
            HttpClient.getInstance().request("order/prePlaceOrder", this, params, PrePlaceOrderProcessResp.class, new ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    // The response is cast without a check, so the class passed to request has to
                    // match this cast.
                    handleResult((PrePlaceOrderProcessResp) response);

                }

                @Override
                public void onFailed(IOException e) {
                    dismissProgress();
                    if (context != null) {
                        Toast.makeText(context, "网络失败！", Toast.LENGTH_SHORT).show();
                        BalanceAccountActivity.this.finish();
                        Log.i("networkfail", "网络连接失败！");
                    }
                }

                @Override
                public void onError(int state) {
                    dismissProgress();
                    if (context != null) {
                        Log.i("datafail", "数据请求失败！");
                        BalanceAccountActivity.this.finish();
                    }
                }

                public void handleResult(PrePlaceOrderProcessResp result) {
                    dismissProgress();
                    if (context != null) {
                        // The branch order matters here. A response with state 0 shows the server
                        // message and closes the screen, even if it also carries error code "501".
                        // Only a non-zero state with "501" goes to the login screen.
                        if (result.getState() == 0) {
                            Toast.makeText(BalanceAccountActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                            BalanceAccountActivity.this.finish();
                        }else if ("501".equals(result.getErrorCode())){
                            // Opens LoginActivity and closes this screen, so the user has to come
                            // back through the cart after logging in.
                            startActivity(new Intent(BalanceAccountActivity.this, LoginActivity.class));
                            BalanceAccountActivity.this.finish();
                        }else {
                            // obtainMessage reuses a pooled Message, and what 0 marks the first
                            // load. Case 0 stores the response and draws the whole screen.
                            Message msg = messageHandler.obtainMessage();
                            msg.what = 0;
                            msg.obj = result;
                            messageHandler.sendMessage(msg);
                            Log.i("networksuccess", "网络请求成功!");
                        }
                    }
                }

                @Override
                public void onJsonError(JsonSyntaxException errorObject) {
                    dismissProgress();
                    if (context != null) {
                        Toast.makeText(context, "数据解析失败！", Toast.LENGTH_SHORT).show();
                        BalanceAccountActivity.this.finish();
                        Log.i("jsonfail", "json解析失败！");

                    }
                }
            });
        } catch (Exception e) {
            // This catch covers exceptions thrown while the request is being set up, rather than
            // those reported through a callback, and it also closes the screen.
            Toast.makeText(context, "网络失败！", Toast.LENGTH_SHORT).show();
            BalanceAccountActivity.this.finish();
            e.printStackTrace();
        }
    }

    /**
     * salePointUsed is "1" or "0", chosen by the credit_choice click case from the toggle's
     * current selected state. The request sends it together with the cart id of the current
     * snapshot.
     */
    private void requestSalePointUsed(String salePointUsed) {
        Map<String, Object> params = new HashMap<>();
        params.put("cartId", prePlaceOrderResp.getCart().getId());
        params.put("useSalePoint", salePointUsed);
        showProgress();
        try {
            HttpClient.getInstance().request("order/salePointUsed", this, params, PrePlaceOrderProcessResp.class, new ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResult((PrePlaceOrderProcessResp) response);
                }

                @Override
                public void onFailed(IOException e) {
                    // On network failure the progress is dismissed and the failure is logged. The
                    // toggle keeps its old state, because only handler case 2 flips it.
                    if (context != null) {
                        dismissProgress();
                        Log.i("networkfail", "网络连接失败！");

                    }
                }

                @Override
                public void onError(int state) {
                    if (context != null) {
                        dismissProgress();
                        Log.i("datafail", "数据请求失败！");
                    }
                }

                public void handleResult(PrePlaceOrderProcessResp result) {
                    if (context != null) {
                        dismissProgress();
                        // "501" only shows a toast, and a refusal or a response without a cart
                        // shows the server message. Every other result is handed to case 2, which
                        // also flips the points switch.
                        if ("501".equals(result.getErrorCode())) {
                            Toast.makeText(BalanceAccountActivity.this, "用户未登录！", Toast.LENGTH_SHORT).show();
                        }else if (result.getState() == 0 || result.getCart() == null) {
                            Toast.makeText(BalanceAccountActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }else {
                            Message msg = messageHandler.obtainMessage();
                            msg.what = 2;
                            msg.obj = result;
                            messageHandler.sendMessage(msg);
                            Log.i("networksuccess", "网络请求成功!");
                        }
                    }
                }

                @Override
                public void onJsonError(JsonSyntaxException errorObject) {
                    if (context != null) {
                        dismissProgress();
                        Log.i("jsonfail", "json解析失败！");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the remark only when it is non-empty. For example, an empty field gives params
     * containing just cartId, while "less ice" adds a remark entry.
     */
    private void submitOrder() {
        Map<String, Object> params = new HashMap<>();
        String remark = remarkInput.getText().toString();
        if (!"".equals(remark)) {
            params.put("remark", remark);
        }
        params.put("cartId", prePlaceOrderResp.getCart().getId());
        showProgress();
        try {
            // Responds with a PlaceOrderResp instead of a cart snapshot, so the result goes to
            // handler case 1 rather than to a redraw.
            HttpClient.getInstance().request("order/orderPlaced", this, params, PlaceOrderResp.class, new ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResult((PlaceOrderResp) response);
                }

                @Override
                public void onFailed(IOException e) {
                    if (context != null) {
                        dismissProgress();
                        Log.i("networkfail", "网络连接失败！");

                    }
                }

                @Override
                public void onError(int state) {
                    if (context != null) {
                        dismissProgress();
                        Log.i("datafail", "数据请求失败！");
                    }
                }

                public void handleResult(PlaceOrderResp result) {
                    if (context != null) {
                        // A refusal dismisses the progress here. On success the progress stays up
                        // until handler case 1 dismisses it just before it finishes the activity.
                        if (result.getState() == 0){
                            dismissProgress();
                            Toast.makeText(BalanceAccountActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }else {
                            Message msg = messageHandler.obtainMessage();
                            msg.what = 1;
                            msg.obj = result;
                            messageHandler.sendMessage(msg);
                            Log.i("networksuccess", "网络请求成功!");
                        }
                    }
                }

                @Override
                public void onJsonError(JsonSyntaxException errorObject) {
                    if (context != null) {
                        dismissProgress();
                        Log.i("jsonfail", "json解析失败！");
                    }
                }
            });
        } catch (Exception e) {
            // A setup exception dismisses the progress, so the spinner does not stay on screen
            // when no callback will arrive.
            dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Sends the picked address id with the cart id. No progress is shown for this request, so its
     * failure callbacks only log.
     */
    private void setDeliveryAddress(final String addressId) {
        Map<String, Object> params = new HashMap<>();
        params.put("cartId", prePlaceOrderResp.getCart().getId());
        params.put("addressId", addressId);
        try {
            HttpClient.getInstance().request("order/deliveryAddressSet", this, params, PrePlaceOrderProcessResp.class, new ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResult((PrePlaceOrderProcessResp) response);
                }

                @Override
                public void onFailed(IOException e) {
                    if (context != null) {
                        Log.i("networkfail", "网络连接失败！");

                    }
                }

                @Override
                public void onError(int state) {
                    if (context != null) {
                        Log.i("datafail", "数据请求失败！");
                    }
                }

                public void handleResult(PrePlaceOrderProcessResp result) {
                    if (context != null) {
                        // State 0 shows the server message and leaves the screen unchanged. Any
                        // other state hands the new snapshot to case 3, which redraws the address
                        // and totals.
                        if (result.getState() == 0) {
                            Toast.makeText(BalanceAccountActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }else {
                            Message msg = messageHandler.obtainMessage();
                            msg.what = 3;
                            msg.obj = result;
                            messageHandler.sendMessage(msg);
                            Log.i("networksuccess", "网络请求成功!");
                        }
                    }
                }

                @Override
                public void onJsonError(JsonSyntaxException errorObject) {
                    if (context != null) {
                        Log.i("jsonfail", "json解析失败！");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * voucherId is either the picked voucher or an empty string. onActivityResult passes the empty
     * string when the picker returns the command "nobenefit".
     */
    private void applyVoucher(final String voucherId) {
        Map<String, Object> params = new HashMap<>();
        params.put("cartId", prePlaceOrderResp.getCart().getId());
        params.put("voucherId", voucherId);
        showProgress();
        try {
            // The endpoint path is sent exactly as written here.
            HttpClient.getInstance().request("order/voucherAppled", this, params, PrePlaceOrderProcessResp.class, new ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResult((PrePlaceOrderProcessResp) response);
                }

                @Override
                public void onFailed(IOException e) {
                    if (context != null) {
                        dismissProgress();
                        Log.i("networkfail", "网络连接失败！");

                    }
                }

                @Override
                public void onError(int state) {
                    if (context != null) {
                        dismissProgress();
                        Log.i("datafail", "数据请求失败！");
                    }
                }

                public void handleResult(PrePlaceOrderProcessResp result) {
                    if (context != null) {
                        dismissProgress();
                        // Unlike the points request, this check looks only at state, so a non-zero
                        // state is forwarded to case 4 even when it carries no cart.
                        // showPrePlaceOrder then stops after drawing the address, time and store.
                        if (result.getState() == 0) {
                            Toast.makeText(BalanceAccountActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }else {
                            Message msg = messageHandler.obtainMessage();
                            msg.what = 4;
                            msg.obj = result;
                            messageHandler.sendMessage(msg);
                            Log.i("networksuccess", "网络请求成功!");
                        }
                    }
                }

                @Override
                public void onJsonError(JsonSyntaxException errorObject) {
                    if (context != null) {
                        dismissProgress();
                        Log.i("jsonfail", "json解析失败！");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the whole summary from one snapshot, so each server response fully replaces what the
     * previous one showed. A null snapshot only shows a toast and leaves the views as they were.
     */
    private void showPrePlaceOrder(PrePlaceOrderProcessResp resp) {
        if (resp == null) {
            Toast.makeText(BalanceAccountActivity.this, "订单生成失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            return;
        }

        // With a default address the three fields are filled and the choose-address prompt is
        // hidden. Without one, the fields are cleared and the prompt is shown, so a stale address
        // never stays on screen.
        if (resp.getDefaultAddress() != null) {
            nameText.setText(resp.getDefaultAddress().getReceiverName());
            phoneText.setText(resp.getDefaultAddress().getPhoneNumber());
            addressText.setText("地址：" + resp.getDefaultAddress().getAddress());
            chooseAddressText.setVisibility(View.GONE);
        } else {
            nameText.setText(null);
            phoneText.setText(null);
            addressText.setText(null);
            chooseAddressText.setVisibility(View.VISIBLE);
        }

        arriveTimeText.setText(resp.getDeliveryTime());
        if (resp.getStore() != null) {
            storeNameText.setText(resp.getStore().getName());
        }

        if (resp.getCart() != null) {
            resp.getCart().getEntries();
            // Sets a new SmallCartAdapter on every redraw, so the product rows always reflect the
            // latest cart entries.
            productList.setAdapter(new SmallCartAdapter(BalanceAccountActivity.this, resp.getCart().getEntries()));
            deliverFeeText.setText("¥" + resp.getCart().getDeliveryFee());
            // The promotion row is hidden when the amount is null or exactly the string "0". The
            // test compares strings, so for example "0.00" would still show the row.
            if (resp.getCart().getPromotionAmount() != null && !"0".equals(resp.getCart().getPromotionAmount())) {
                benefitLayout.setVisibility(View.VISIBLE);
                benefitFeeText.setText("¥" + resp.getCart().getPromotionAmount());
            } else {
                benefitLayout.setVisibility(View.GONE);
            }
            // The totals, saved amount and amount due are shown as strings taken straight from the
            // cart, with the currency sign and labels prefixed.
            totalCountText.setText("总计¥" + resp.getCart().getTotalAmount());
            savedAmountText.setText("优惠¥" + (resp.getCart().getSavedAmount() == null ? "¥0" : resp.getCart().getSavedAmount()));
            payMoneyText.setText("¥" + resp.getCart().getNeedPaidAmount());
            alreadyBenefitText.setText("优惠" + resp.getCart().getSavedAmount());
            needPayText.setText("¥" + resp.getCart().getNeedPaidAmount());
        }


        // The voucher and points sections below all read the cart, so a snapshot without one stops
        // after the address, time and store.
        if (resp.getCart() == null) {
            return;
        }
        if (resp.getCart().getAvailableVoucherSize() != 0) {
            benefitCountText.setText(resp.getCart().getAvailableVoucherSize() + "张可用");
        } else {
            benefitCountText.setText("0张可用");
        }
        // An applied voucher shows its amount in orange. Otherwise the row shows the grey select
        // prompt.
        if (resp.getCart().getAppliedVoucher() != null) {
            benefitTicketText.setText("已抵用" + resp.getCart().getAppliedVoucher().getAmount() + "元");
            benefitTicketText.setTextColor(getResources().getColor(R.color.orange));
        } else {
            benefitTicketText.setText("请选择");
            benefitTicketText.setTextColor(getResources().getColor(R.color.grey_text));
        }

        // Uses the cart's available points and their money value. For example, 200 points worth 2
        // would be shown as the available points followed by the deduction amount.
        creditText.setText("可用" + resp.getCart().getAvailabeSalePoints() + "积分，抵扣" + resp.getCart().getAvailableSalePointsToMoney() + "元");
        // When there are points, the explanation row is shown only while the toggle is unselected.
        // When there are zero points, the toggle is forced to selected and the explanation row is
        // left as it was.
        if (resp.getCart().getAvailabeSalePoints() != 0) {
            if (creditChoiceButton.isSelected()) {
                creditExplainLayout.setVisibility(View.GONE);
            } else {
                creditExplainLayout.setVisibility(View.VISIBLE);
            }
        } else {
            creditChoiceButton.setSelected(true);
        }
        // The cap text combines the user's total points with this order's maximum. It is written
        // only when points are available.
        if (resp.getCart().getAvailabeSalePoints() > 0) {
            canUseSalePoints = true;
            creditUseText.setText("全部积分" + resp.getTotalSalePoints() + "此单最多使用" + resp.getCart().getAvailabeSalePoints() + "积分");
        }


    }

    /**
     * resultCode is not checked, so any result that returns data is handled. Request code 0 comes
     * from the address row and 1 from the voucher row, matching the startActivityForResult calls
     * in ClickListener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            switch (requestCode) {
                case 0:
                    String addressId = data.getStringExtra("addressId");
                    // A null or empty addressId shows a toast and sends no request, so the current
                    // address stays.
                    if ((addressId == null || "".equals(addressId))) {
                        Toast.makeText(BalanceAccountActivity.this, "地址设置失败，请重新设置！", Toast.LENGTH_SHORT).show();
                    } else {
                        setDeliveryAddress(addressId);

                    }
                    break;
                case 1:
                    String voucherId;
                    // "benefit" applies the returned voucherId and "nobenefit" clears the voucher
                    // with an empty id. Any other command leaves the cart unchanged.
                    String command = data.getStringExtra("command");
                    if (command.equals("benefit")) {
                        voucherId = data.getStringExtra("voucherId");
                        applyVoucher(voucherId);
                    } else if (command.equals("nobenefit")) {
                        voucherId = "";
                        applyVoucher(voucherId);
                    }
                    break;
            }
        }
    }

    /**
     * Request code 1 matches the CALL_PHONE request in the callstore case. A grant places no call,
     * so the user has to tap the call icon again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // 拨打电话权限的结果，目前无需额外处理
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                return;

        }
    }

    /**
     * ****************************************
     * 点击监听器
     *****************************************
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dispatches on view id. Every case except back and textdelete reads
            // prePlaceOrderResp.
            switch (v.getId()) {
                case R.id.back:
                    BalanceAccountActivity.this.finish();
                    break;
                case R.id.textdelete:
                    // Clearing the text also triggers the TextWatcher, which hides the icon as
                    // well.
                    remarkInput.setText(null);
                    deleteRemarkButton.setVisibility(View.GONE);
                    break;
                case R.id.confirm:
                    // Submits whatever remark is in the field together with the cart id of the
                    // latest snapshot.
                    submitOrder();
                    break;
                case R.id.rl_nameaddress:
                    // Opens the address picker for this store with isMine set to false. The chosen
                    // addressId comes back through onActivityResult under request code 0.
                    Intent intent1 = new Intent(BalanceAccountActivity.this, ReceiverAddressActivity.class);
                    intent1.putExtra("storeId", prePlaceOrderResp.getStore().getId());
                    intent1.putExtra("isMine", false);
                    startActivityForResult(intent1, 0);
                    break;
                case R.id.callstore:
                    // With no store phone number there is only a toast. Otherwise the call needs
                    // the CALL_PHONE permission.
                    if (prePlaceOrderResp.getStore().getTelephone() == null || "".equals(prePlaceOrderResp.getStore().getTelephone())) {
                        Toast.makeText(BalanceAccountActivity.this, "商家暂无联系电话！", Toast.LENGTH_SHORT).show();
                    } else {
                        if (ActivityCompat.checkSelfPermission(BalanceAccountActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // Below API 23 this branch requests nothing, so without the permission
                            // the tap has no effect.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                            }
                        } else {
                            // ACTION_CALL dials the number directly rather than opening the
                            // dialer. It runs only once the permission is held.
                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + prePlaceOrderResp.getStore().getTelephone())));
                            break;
                        }
                    }
                    break;
                case R.id.rl_benefitticket:
                    // The voucher picker receives the cart id and, when a voucher is already
                    // applied, its id. The choice comes back under request code 1.
                    Intent intent2 = new Intent(BalanceAccountActivity.this, ChooseBenefitActivity.class);
                    intent2.putExtra("cartId", prePlaceOrderResp.getCart().getId());
                    if (prePlaceOrderResp.getCart().getAppliedVoucher() != null) {
                        intent2.putExtra("appliedvoucherId", prePlaceOrderResp.getCart().getAppliedVoucher().getId());
                    }
                    startActivityForResult(intent2, 1);
                    break;
                case R.id.credit_choice:
                    // Without available points there is only a toast. Otherwise the current
                    // selected state decides whether "1" or "0" is sent, and the state flips only
                    // once the server accepts.
                    if (!canUseSalePoints) {
                        Toast.makeText(BalanceAccountActivity.this, "暂无积分可用", Toast.LENGTH_SHORT).show();
                    } else {
                        if (creditChoiceButton.isSelected()) {
                            requestSalePointUsed("1");
                        } else {
                            requestSalePointUsed("0");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Runs on the main thread. Every case that carries a cart snapshot replaces prePlaceOrderResp
     * before redrawing, so later clicks and requests see the newest cart.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    PrePlaceOrderProcessResp resp = (PrePlaceOrderProcessResp) msg.obj;
                    prePlaceOrderResp = resp;
                    showPrePlaceOrder(resp);
                    break;
                case 1:
                    // Packs the placed order's payment data into a Bundle under the extra "bd" for
                    // OrderActivity. Only the first entry of the order id list is passed on.
                    PlaceOrderResp placeOrderResp = (PlaceOrderResp) msg.obj;
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(BalanceAccountActivity.this, OrderActivity.class);
                    bundle.putIntArray("supportedMethods", placeOrderResp.getSupportedMethods());
                    bundle.putString("createTime", placeOrderResp.getCreatedTime());
                    bundle.putString("expiredTime", placeOrderResp.getExpiredTime());
                    bundle.putString("orderId", placeOrderResp.getOrderIds().get(0));
                    bundle.putString("paidAmount", placeOrderResp.getPaidAmount());
                    bundle.putInt("paymentMethod", placeOrderResp.getPaymentMethod());
                    bundle.putString("salePointsUsed", placeOrderResp.getSalePointsUsed());
                    bundle.putString("storeId", storeId);
                    intent.putExtra("bd", bundle);
                    // Sends an "ordersubmit" broadcast through the application-wide
                    // LocalBroadcastManager before OrderActivity starts, so local receivers
                    // registered for it learn of the new order.
                    Intent intent1 = new Intent("ordersubmit");
                    LocalBroadcastManager.getInstance(MyApplication.getInstance())
                            .sendBroadcast(intent1);
                    startActivity(intent);
                    // Also closes the product detail screen when its static instance is set, so
                    // pressing back from the order screen does not return to it.
                    if (ProductDetailActivity.instance != null) {
                        ProductDetailActivity.instance.finish();
                    }
                    dismissProgress();
                    BalanceAccountActivity.this.finish();
                    break;
                case 2:
                    // Flips the toggle before the redraw, so showPrePlaceOrder reads the new
                    // selected state. The explanation row follows the flipped state here.
                    creditChoiceButton.setSelected(!creditChoiceButton.isSelected());
                    if (creditChoiceButton.isSelected()) {
                        creditExplainLayout.setVisibility(View.VISIBLE);
                    } else {
                        creditExplainLayout.setVisibility(View.GONE);
                    }
                    PrePlaceOrderProcessResp usedResp = (PrePlaceOrderProcessResp) msg.obj;
                    prePlaceOrderResp = usedResp;
                    showPrePlaceOrder(usedResp);
                    break;
                case 3:
                    // The address response is handled in the same way as the first load: it is
                    // stored and then redrawn in full.
                    PrePlaceOrderProcessResp resp1 = (PrePlaceOrderProcessResp) msg.obj;
                    prePlaceOrderResp = resp1;
                    showPrePlaceOrder(resp1);
                    break;
                case 4:
                    // The voucher response is stored and redrawn in the same way, which refreshes
                    // the voucher row, the available count and the totals.
                    PrePlaceOrderProcessResp resp2 = (PrePlaceOrderProcessResp) msg.obj;
                    prePlaceOrderResp = resp2;
                    showPrePlaceOrder(resp2);
                    break;

            }
        }
    }

}
