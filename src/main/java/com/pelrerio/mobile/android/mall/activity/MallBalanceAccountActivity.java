/*
 * Drives a checkout screen for one store's cart. It loads an order preview from
 * "order/prePlaceOrder" using the storeId extra and renders it through bindOrderData: address,
 * product list, subtotals, point usage and invoice text. Toggling points, picking an address and
 * returning from the invoice or other screens either call further endpoints or deliver new order
 * data. Replies are posted to MessageHandler, which swaps the shared prePlaceOrderResp and rebinds
 * the whole screen. Confirming posts "order/orderPlaced" and, on success, hands the result to
 * MallOrderSumbitActivity and closes this screen.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.activity.ReceiverAddressActivity_new;
import com.pelrerio.mobile.android.mall.adapter.BalanceAccountAdapter;
import com.pelrerio.mobile.android.mall.adapter.BalanceAdapter;
import com.pelrerio.mobile.android.mall.model.CartEntryItem;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.ChildListView;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.mall.PlaceOrderResp;
import com.pelrerio.mobile.protocol.mall.PrePlaceOrderProcessResp;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.pelrerio.mobile.protocol.mall.ReceiptInfo;
import com.pelrerio.mobile.protocol.mall.SmallCart;
import com.pelrerio.mobile.protocol.mall.SmallCartEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every follow-up request is keyed by the cart id of the stored prePlaceOrderResp, so views must
 * be wired in initViews before the first response arrives and is bound.
 */
public class MallBalanceAccountActivity extends BaseActivity {

    /**
     * The activity itself, used as the Context for toasts and the subtotal adapter, and tested by
     * the network callbacks before they touch the screen.
     */
    private Context context = this;
    private ImageView backButton;
    private RelativeLayout creditLayout;
    private TextView selectedProductNumText;
    private TextView confirmButton;
    private TextView needPayText;

    private LinearLayout nameAddressLayout;
    private LinearLayout addressLayout;
    private TextView nameText;
    private TextView phoneText;
    private TextView addressText;

    private MyOnClickListener clickListener;
    private ChildListView productListView;

    private TextView creditText;
    private ImageView noticeIcon;

    private RelativeLayout creditUseLayout;
    private TextView creditUseText;

    private RecyclerView subtotalRecyclerView;

    private ImageView creditChoiceButton;

    private TextView usePointText;

    private TextView remarkInput;
    private ImageView deleteRemarkButton;

    private RelativeLayout invoiceLayout;
    private TextView invoiceContentText;

    private RelativeLayout creditExplainLayout;

    private RelativeLayout benefitLayout;
    private TextView chooseAddressText;

    /**
     * Child carts of the current cart. buildProductList swaps this for the list in each new
     * response.
     */
    private List<SmallCart> childCarts;
    /**
     * A flat list of displayable entries, store by store, each tagged with its child cart's id,
     * name and image. buildProductList clears and refills it on every bind.
     */
    private List<CartEntryItem> balanceItems;

    /**
     * Latest order state from the server. Its cart id is sent by the point, address and submit
     * requests, and it is replaced by the handler and by onActivityResult.
     */
    private PrePlaceOrderProcessResp prePlaceOrderResp;

    /**
     * Tax number returned by InvoiceActivity under result code 2 and passed back to it the next
     * time the invoice row is opened.
     */
    private String taxNum;
    /**
     * Re-read from the launching intent on every load, so a reload always asks for the same store.
     */
    private String storeId;
    /**
     * Taken from the default address of the last bound response. It keeps its old value when a
     * response has none, and is handed to the address picker.
     */
    private String defaultAddressId;

    /**
     * Created in initViews on the thread running onCreate; a Handler built without an explicit
     * Looper runs handleMessage on that thread.
     */
    private MessageHandler messageHandler;

    EmptyLayout errorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without a login the screen redirects and finishes before setContentView, so none of the
        // view fields are ever assigned on that path.
        super.onCreate(savedInstanceState);
        if (!MyApplication.getOutsaleHelper().isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            setContentView(R.layout.mall_activity_balance_account);
            // Keeps the soft keyboard hidden when the window opens, even though the remark field
            // can take input.
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            // Order matters: errorLayout must exist before loadBalanceData sets its error type,
            // and initViews must run before a reply reaches bindOrderData.
            setupErrorLayout();
            initViews();
            //初始加载订单数据
            loadBalanceData();
        }
    }

    /**
     * Tapping the error layout simply repeats the initial load with the same storeId.
     */
    public void setupErrorLayout() {
        errorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
    }

    public void reloadData() {
        loadBalanceData();
    }

    /**
     * 不可用权益个数大于0，则结算按钮不可用
     *
     * @param invalidCoupons
     */
    public void updateConfirmButton(int invalidCoupons) {
        if (invalidCoupons > 0) {
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundColor(Color.parseColor("#dddddd"));
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundColor(Color.parseColor("#e94715"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page code 1042 goes to onPageStart here and onPageEnd in onPause, so each
        // visible period is reported as a pair.
        AnalticUtils.getInstance(this).onPageStart(1042);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalticUtils.getInstance(this).onPageEnd(1042);
    }

    /**
     * One MyOnClickListener instance serves back, remark delete, confirm, address row and point
     * toggle by switching on view id; the invoice row gets its own listener.
     */
    private void initViews() {
        clickListener = new MyOnClickListener();
        messageHandler = new MessageHandler();

        creditLayout = (RelativeLayout) findViewById(R.id.rl_credit);
        selectedProductNumText = (TextView) findViewById(R.id.has_selected_product_num);

        confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(clickListener);

        needPayText = (TextView) findViewById(R.id.needpay);

        nameAddressLayout = (LinearLayout) findViewById(R.id.rl_nameaddress);
        addressLayout = (LinearLayout) findViewById(R.id.address_balance_ll);
        nameText = (TextView) findViewById(R.id.name);
        phoneText = (TextView) findViewById(R.id.phone);
        addressText = (TextView) findViewById(R.id.tv_address);
        nameAddressLayout.setOnClickListener(clickListener);

        payStyleText = (TextView) findViewById(R.id.paystyle);

        productListView = (ChildListView) findViewById(R.id.lv_products);
        creditText = (TextView) findViewById(R.id.credit);
        noticeIcon = (ImageView) findViewById(R.id.iv_notice);
        creditUseLayout = (RelativeLayout) findViewById(R.id.rl_credit);
        creditUseText = (TextView) findViewById(R.id.credituse);
        subtotalRecyclerView = (RecyclerView) findViewById(R.id.mall_balance_rv);
        // A RecyclerView draws nothing without a layout manager, so this is set here before
        // bindOrderData attaches the subtotal adapter.
        subtotalRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        usePointText = (TextView) findViewById(R.id.tv_usepoint);
        remarkInput = (TextView) findViewById(R.id.inputremark);
        // Keeps the delete button in step with the remark: shown for any non-empty text and hidden
        // once the text is empty.
        remarkInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                if (!"".equals(s.toString())) {
                    deleteRemarkButton.setVisibility(View.VISIBLE);
                } else {
                    deleteRemarkButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        invoiceContentText = (TextView) findViewById(R.id.tv_invoice_content);
        invoiceLayout = (RelativeLayout) findViewById(R.id.rl_invoice);
        // The invoice row does nothing until a response with a cart is stored, or when the cart's
        // notPrintReceipt is 1. Otherwise it passes the current receipt as JSON, taxNum and
        // storeId (under the key "cartId") with request code 2.
        invoiceLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (prePlaceOrderResp != null) {
                    SmallCart cart = prePlaceOrderResp.getCart();
                    if (cart != null) {
                        if (cart.getNotPrintReceipt() != 1) {
                            ReceiptInfo ri = cart.getReceipt();
                            Gson gson = new Gson();
                            String receiptToGson = gson.toJson(ri);

                            Intent intent = new Intent(
                                    MallBalanceAccountActivity.this,
                                    InvoiceActivity.class);
                            intent.putExtra("taxNum", taxNum);
                            intent.putExtra("cartId", storeId);
                            intent.putExtra("receiptToGson", receiptToGson);
                            startActivityForResult(intent, 2);
                        }
                    }
                }
            }
        });

        creditExplainLayout = (RelativeLayout) findViewById(R.id.rl_creditexplain);

        creditChoiceButton = (ImageView) findViewById(R.id.credit_choice);
        creditChoiceButton.setOnClickListener(clickListener);
        deleteRemarkButton = (ImageView) findViewById(R.id.textdelete);
        deleteRemarkButton.setOnClickListener(clickListener);
        chooseAddressText = (TextView) findViewById(R.id.chooseaddress);
        benefitLayout = (RelativeLayout) findViewById(R.id.rl_benefit);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(clickListener);
        TextView tTitle = (TextView) findViewById(com.djjie.mvpluglib.R.id.title);
        TextView prepare = (TextView) findViewById(R.id.bt_prepare);
        // Hides the shared title bar's bt_prepare button and sets the title; the title view id
        // comes from another module's resources.
        prepare.setVisibility(View.GONE);
        tTitle.setText("结算中心");
    }

    private TextView payStyleText;

    /**
     * Error type 2 is applied before the request; the callbacks later switch it to 1 on error, 5
     * with a message on a failed state, or hide it on success.
     */
    private void loadBalanceData() {
        storeId = getIntent().getStringExtra("storeId");
        errorLayout.setErrorType(2);
        requestPrePlaceOrder(storeId);
    }

    /**
     * 获取数据 初始化订单
     */
    private void requestPrePlaceOrder(String storeId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("storeId", storeId);
        try {
            ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/prePlaceOrder", this, params,
                    PrePlaceOrderProcessResp.class, new ApiCallback<PrePlaceOrderProcessResp>() {
                        @Override
                        public void onError(Exception exception, int statusCode) {
                            if (context != null) {
                                if (errorLayout != null) {
                                    errorLayout.setErrorType(1);
                                }
                            }
                        }

                        @Override
                        public void onSuccess(PrePlaceOrderProcessResp prePlaceOrderProcessResp) {
                            if (context != null) {
                                // A state of 0 is treated as a server-side failure; the server
                                // message, or a default text when it is null, is shown in the
                                // error layout.
                                if (prePlaceOrderProcessResp.getState() == 0) {
                                    if (errorLayout != null) {
                                        errorLayout.setNoDataContent(prePlaceOrderProcessResp.getMsg() == null ? "对不起，参数错误！" : prePlaceOrderProcessResp.getMsg());
                                        errorLayout.setErrorType(5);
                                    }
                                } else {

                                    if (errorLayout != null) {
                                        errorLayout.hide();
                                    }
                                    // The response is stored even when it has no cart, but it is
                                    // bound only when a cart is present.
                                    prePlaceOrderResp = prePlaceOrderProcessResp;
                                    if (prePlaceOrderProcessResp.getCart() != null) {
                                        bindOrderData(prePlaceOrderResp);
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // If postParams throws before any callback, the screen cannot show an order, so it
            // toasts and closes.
            Toast.makeText(context, "网络失败！", Toast.LENGTH_SHORT).show();
            finish();
            e.printStackTrace();
        }
    }

    /**
     * 积分使用
     *
     * @param useSalePoint 0或1
     */
    private void requestUsePoint(final String useSalePoint) {
        if (prePlaceOrderResp == null || prePlaceOrderResp.getCart() == null) {
            dismissProgress();
            Toast.makeText(this, "使用积分失败，请重试！", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("cartId", prePlaceOrderResp.getCart().getId());
        params.put("useSalePoint", useSalePoint);
        try {
            ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(),
                    "order/salePointUsed", this, params,
                    PrePlaceOrderProcessResp.class,
                    new ApiCallback<PrePlaceOrderProcessResp>() {

                        @Override
                        public void onError(Exception exception, int statusCode) {
                            if (context != null) {
                                dismissProgress();
                                Log.i("networkfail", "网络连接失败！");
                            }
                        }

                        @Override
                        public void onSuccess(PrePlaceOrderProcessResp prePlaceOrderProcessResp) {
                            // A reply with a state other than 0 goes to the handler as message 2,
                            // which replaces the stored order response and rebinds.
                            Message msg;
                            if (context != null) {
                                dismissProgress();
                                if (prePlaceOrderProcessResp.getState() != 0) {
                                    msg = messageHandler.obtainMessage();
                                    msg.what = 2;
                                    msg.obj = prePlaceOrderProcessResp;
                                    messageHandler.sendMessage(msg);
                                    Log.i("networksuccess", "网络请求成功!");
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        Map<String, String> params = new HashMap<String, String>();
        String remark = remarkInput.getText().toString();
        if (!"".equals(remark)) {
            params.put("remark", remark);
        }
        params.put("cartId", (prePlaceOrderResp != null && prePlaceOrderResp.getCart() != null) ? prePlaceOrderResp.getCart().getId() : null);
        showProgress();
        try {
            ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/orderPlaced", this, params, PlaceOrderResp.class,
                    new ApiCallback<PlaceOrderResp>() {
                        @Override
                        public void onError(Exception exception, int statusCode) {
                            if (context != null) {
                                dismissProgress();
                                Log.i("networkfail", "网络连接失败！");
                            }
                        }

                        @Override
                        public void onSuccess(PlaceOrderResp placeOrderResp) {
                            if (context != null) {
                                // State 0 is a rejected order: progress is dismissed and the
                                // server message is toasted, and the user stays on this screen.
                                if (placeOrderResp.getState() == 0) {
                                    dismissProgress();
                                    Toast.makeText(MallBalanceAccountActivity.this, placeOrderResp.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    String userId = UserManager.getInstance().getUserId();
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("userId", userId);
                                    // Logs the submit event with the current user id before the
                                    // success message is posted, so it is recorded even though
                                    // this screen then finishes.
                                    AnalticUtils.getInstance(MallBalanceAccountActivity.this).onEvent(10421001, map);

                                    Message msg = messageHandler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = placeOrderResp;
                                    messageHandler.sendMessage(msg);
                                    Log.i("networksuccess", "网络请求成功!");
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            dismissProgress();
            e.printStackTrace();
        }

    }

    /**
     * 选择地址并且绑定数据
     *
     * @param addressId
     */
    private void requestDeliveryAddress(String addressId) {
        if (prePlaceOrderResp == null) {
            Toast.makeText(this, "设置失败，请重试！", Toast.LENGTH_SHORT).show();
            return;
        }
        this.showProgress();
        Map<String, String> params = new HashMap<String, String>();
        params.put("cartId", (prePlaceOrderResp != null && prePlaceOrderResp.getCart() != null) ? prePlaceOrderResp.getCart().getId() : null);
        params.put("addressId", addressId);
        try {
            ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(),
                    "order/deliveryAddressSet", this, params,
                    PrePlaceOrderProcessResp.class,
                    new ApiCallback<PrePlaceOrderProcessResp>() {

                        @Override
                        public void onError(Exception exception, int statusCode) {
                            dismissProgress();
                            if (context != null) {
                                Log.i("networkfail", "网络连接失败！");
                            }
                        }

                        @Override
                        public void onSuccess(PrePlaceOrderProcessResp prePlaceOrderProcessResp) {
                            Message msg;
                            dismissProgress();
                            if (context != null) {
                                if (prePlaceOrderProcessResp.getState() != 0) {
                                    msg = messageHandler.obtainMessage();
                                    msg.what = 3;
                                    msg.obj = prePlaceOrderProcessResp;
                                    messageHandler.sendMessage(msg);
                                    Log.i("networksuccess", "网络请求成功!");
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定订单数据
     */
    private void bindOrderData(PrePlaceOrderProcessResp prePlaceOrderResp) {
        if (prePlaceOrderResp == null) {
            Toast.makeText(this, "订单生成失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (prePlaceOrderResp.getDefaultAddress() != null) {
            chooseAddressText.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
            nameText.setText(prePlaceOrderResp.getDefaultAddress().getReceiverName());
            phoneText.setText(prePlaceOrderResp.getDefaultAddress().getPhoneNumber());
            addressText.setText("地址：" + prePlaceOrderResp.getDefaultAddress().getAddress());
        } else {
            addressLayout.setVisibility(View.GONE);
            chooseAddressText.setVisibility(View.VISIBLE);
        }

        if (prePlaceOrderResp != null && prePlaceOrderResp.getCart() != null) {
            final SmallCart cart = prePlaceOrderResp.getCart();
            if (prePlaceOrderResp.getDefaultAddress() != null) {
                defaultAddressId = prePlaceOrderResp.getDefaultAddress().getId();
            }

            // Must run before the adapter is built, because the adapter takes the balanceItems and
            // childCarts lists filled here.
            buildProductList(cart);
            final BalanceAccountAdapter balanceAccountAdapter = new BalanceAccountAdapter(this, balanceItems, childCarts, prePlaceOrderResp);
            //设置是否可以使用商品券
            balanceAccountAdapter.setVoucherState(cart.getNotUseVoucher());
            // Freight-related settings are read from the first child cart only; with no child
            // carts these four setters are not called on the new adapter.
            if (cart.getChildCarts() != null && cart.getChildCarts().size() > 0) {
                SmallCart smallCart = cart.getChildCarts().get(0);
                //设置是否包邮
                balanceAccountAdapter.setEditable(smallCart.isFreeDeliveryOrNot());
                //设置运费券是否已经使用
                balanceAccountAdapter.setFreightVoucherApplied(smallCart.isUseFreightVoucher());
                //设置可用运费券个数
                balanceAccountAdapter.setAvailableFreightVoucherCount(smallCart.getAvailableFreightVoucherSize());
                //设置运费券状态
                balanceAccountAdapter.setFreightState(smallCart.getMoreFreightVoucher());
            }

            productListView.setAdapter(balanceAccountAdapter);
            // The selected count and the amount due (prefixed with ¥) are taken straight from the
            // cart as the server computed them.
            selectedProductNumText.setText("" + cart.getHasSelectedOrderCount());
            needPayText.setText("¥" + prePlaceOrderResp.getCart().getNeedPaidAmount());

            subtotalRecyclerView.setAdapter(new BalanceAdapter(context, prePlaceOrderResp.getSubtotalList()));

            // Together these fill the point text. For example, 500 available points and an
            // availableMoney of "5.00" render as "可用500积分抵扣5.00元".
            int availablePoint = cart.getAvailabeSalePoints();
            String availableMoney = cart.getAvailableSalePointsToMoney();
            cart.getTotalUsedPointAmount();
            usePointText.setText("消耗积分 ：" + cart.getTotalUsedPointAmount());
            //处理使用积分的提示文案
            if (cart.getNotUsePoint() == 1) {
                creditChoiceButton.setEnabled(false);

                if (!TextUtils.isEmpty(cart.getCannotUsePointReason())) {
                    creditText.setText(cart.getCannotUsePointReason());
                } else {
                    creditText.setText("该订单商品暂不支持积分兑换");
                }

            } else if (cart.getNotUsePoint() == 0) {
                creditChoiceButton.setEnabled(true);
                // When points are off, the row shows the fixed rule text in grey, hides the notice
                // icon and disables the credit row so it cannot open the reason dialog.
                if (cart.getUseSalePoints() == 0) {
                    creditText.setText("100积分抵1元，最多抵10元");
                    creditChoiceButton.setSelected(false);
                    noticeIcon.setVisibility(View.GONE);
                    creditText.setTextColor(getResources().getColor(R.color.grey_text_2));
                    creditUseLayout.setEnabled(false);
                } else {
                    creditChoiceButton.setSelected(true);
                    // When points are on but cannot all be used, the text turns orange, the notice
                    // icon appears, and tapping the row explains why in a dialog.
                    if (!TextUtils.isEmpty(cart.getCannotUseAllPointReason())) {
                        noticeIcon.setVisibility(View.VISIBLE);
                        creditText.setTextColor(getResources().getColor(R.color.orange));
                        creditText.setText("可用" + availablePoint + "积分抵扣" + availableMoney + "元");
                        creditUseLayout.setEnabled(true);
                        creditUseLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                AlertDialog.Builder builder;
                                final AlertDialog dialog;

                                builder = new AlertDialog.Builder(MallBalanceAccountActivity.this);
                                builder.setView(getLayoutInflater().inflate(R.layout.point_use, null));

                                dialog = builder.create();
                                dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_corner);
                                dialog.show();

                                // These views belong to the inflated point_use layout and are
                                // looked up after show(), once the dialog's content exists. The
                                // button only closes the dialog.
                                Button button = (Button) dialog.findViewById(R.id.freight_voucher);
                                TextView text = (TextView) dialog.findViewById(R.id.tv_freight_voucher);

                                text.setText(cart.getCannotUseAllPointReason());
                                button.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        dialog.dismiss();
                                    }
                                });

                            }
                        });
                    } else {
                        creditText.setText("可用" + availablePoint + "积分抵扣" + availableMoney + "元");
                    }
                }
            }

            //处理发票的
            if (cart.getNotPrintReceipt() == 1) {
                invoiceContentText.setText("该订单商品暂不支持开发票");
            } else {
                invoiceContentText.setText("未开票");
            }
        }
    }

    /**
     * Dispatches on resultCode rather than requestCode, so the other screens choose the branch by
     * the code they return. A null Intent is ignored whatever the code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        Message msg;
        Gson gson;
        String addressId;
        String preGson;
        String invoice_mode;
        switch (resultCode) {
            // 从地址界面返回
            case 0:
                addressId = data.getStringExtra("addressId");
                boolean isSelectDelete = data.getBooleanExtra("isSelectDelete", false);

                //选中地址被删除
                if (isSelectDelete) {
                    addressLayout.setVisibility(View.GONE);
                    chooseAddressText.setVisibility(View.VISIBLE);
                    return;
                }

                // A null or empty addressId changes nothing; otherwise the address is set on the
                // server and the reply is rebound through message 3.
                if (addressId != null && !"".equals(addressId)) {
                    // 调用设置地址接口
                    requestDeliveryAddress(addressId);
                }
                break;
            case 1:
                // Codes 1 and 4 both carry a full response as JSON, under different extra keys,
                // and both post message 4. If the extra is missing, Gson returns null, the stored
                // response becomes null and bindOrderData shows its failure toast.
                preGson = data.getStringExtra("prePlaceOrderProcessRespToGson2");
                gson = new Gson();
                PrePlaceOrderProcessResp prePlaceOrderProcessResp = gson.fromJson(preGson, PrePlaceOrderProcessResp.class);
                msg = messageHandler.obtainMessage();
                msg.what = 4;
                msg.obj = prePlaceOrderProcessResp;
                messageHandler.sendMessage(msg);
                break;
            case 2:
                preGson = data.getStringExtra("prePlaceOrderProcessRespToGson");
                gson = new Gson();
                // The invoice screen returns an updated response, which is stored but not rebound
                // here. Only the invoice text is changed, and taxNum is kept for the next visit.
                prePlaceOrderResp = gson.fromJson(preGson, PrePlaceOrderProcessResp.class);

                taxNum = data.getStringExtra("taxNum");
                invoice_mode = data.getStringExtra("invoice_mode");
                invoiceContentText.setText(invoice_mode);
                break;
            case 3:
                // Result code 3 refetches the whole order preview for the same store, as on first
                // load.
                requestPrePlaceOrder(storeId);
                break;
            case 4:
                preGson = data.getStringExtra("prePlaceOrderProcessRespToGson");
                gson = new Gson();
                PrePlaceOrderProcessResp prePlaceOrderProcessResp2 = gson.fromJson(preGson, PrePlaceOrderProcessResp.class);
                msg = messageHandler.obtainMessage();
                msg.what = 4;
                msg.obj = prePlaceOrderProcessResp2;
                messageHandler.sendMessage(msg);
                break;
            default:
                break;
        }
    }

    /**
     * 构建商品列表
     */
    private void buildProductList(SmallCart cart) {
        if (cart != null) {
            if (childCarts == null) {
                childCarts = new ArrayList<>();
            }
            if (childCarts != null) {
                childCarts.clear();
            }
            childCarts = cart.getChildCarts();

            if (balanceItems == null) {
                balanceItems = new ArrayList<>();
            }
            if (balanceItems != null) {
                balanceItems.clear();
            }

            if (childCarts != null && childCarts.size() > 0) {
                for (SmallCart childCart : childCarts) {
                    // 结算商品展示以商户为单位,商户信息
                    String childCartId = childCart.getId();
                    String storeName = childCart.getStoreName();
                    String storeImage = childCart.getStoreImage();
                    List<CartEntryItem> cartEntryItems = new ArrayList<>();
                    if (cartEntryItems != null) {
                        cartEntryItems.clear();
                    }
                    // 每个商户之下的所有商品
                    List<SmallCartEntry> smallCartEntries = childCart.getEntries();
                    if (smallCartEntries == null || smallCartEntries.size() <= 0) {
                        continue;
                    }
                    for (SmallCartEntry cartEntry : smallCartEntries) {
                        // The type arrives as an int and is compared with enum ordinals, so the
                        // enum's constant order must match the numbers the server sends. Distinct
                        // constants have distinct ordinals, so at most one branch adds a given
                        // entry.
                        int productType = cartEntry.getProductType();
                        //所有的普通商品
                        if (ProductTypeEnum.COMMON.ordinal() == productType || ProductTypeEnum.POINT_EXCHANGE.ordinal() == productType
                                || ProductTypeEnum.SECKILL.ordinal() == productType || ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() == productType
                                || ProductTypeEnum.GROUPON.ordinal() == productType || ProductTypeEnum.LIMITED.ordinal() == productType) {
                            // For example, a child cart holding one COMMON and one GIFT entry adds
                            // two items, both carrying that child cart's id, store name and store
                            // image.
                            CartEntryItem cartEntryItem = new CartEntryItem(childCartId, storeName, storeImage, cartEntry);
                            balanceItems.add(cartEntryItem);
                        }
                        //所有的买手商品
                        if (ProductTypeEnum.BUYER.ordinal() == productType) {
                            CartEntryItem cartEntryItem = new CartEntryItem(childCartId, storeName, storeImage, cartEntry);
                            balanceItems.add(cartEntryItem);
                        }
                        //所有的赠品
                        if (ProductTypeEnum.GIFT.ordinal() == productType) {
                            CartEntryItem cartEntryItem = new CartEntryItem(childCartId, storeName, storeImage, cartEntry);
                            balanceItems.add(cartEntryItem);
                        }
                        if (ProductTypeEnum.PURCHASE_PRICE.ordinal() == productType) {
                            CartEntryItem cartEntryItem = new CartEntryItem(childCartId, storeName, storeImage, cartEntry);
                            balanceItems.add(cartEntryItem);
                        }
                    }
                }
            }
        }
    }


    // 事件监听类
    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 返回键事件
                case R.id.back:
                    MallBalanceAccountActivity.this.finish();
                    break;
                // 删除备注信息
                case R.id.textdelete:
                    // Clearing the text would also make the watcher hide the button; the explicit
                    // hide keeps the two in step regardless.
                    remarkInput.setText(null);
                    deleteRemarkButton.setVisibility(View.GONE);
                    break;
                // 提交订单
                case R.id.confirm:
                    submitOrder();
                    break;
                case R.id.rl_nameaddress:
                    // Opens the address picker in mall mode with source 1 and the current default
                    // address id. Its result is handled under result code 0 in onActivityResult.
                    Intent intent1 = new Intent(MallBalanceAccountActivity.this, ReceiverAddressActivity_new.class);
                    intent1.putExtra("isMall", true);
                    intent1.putExtra("source", 1);
                    intent1.putExtra("defaultAddressId", defaultAddressId);
                    startActivityForResult(intent1, 0);
                    break;
                // 积分是否使用事件按钮
                case R.id.credit_choice:
                    // A selected toggle means points are in use, so tapping asks to stop ("0");
                    // otherwise it asks to use them ("1"). The selected state is not flipped here;
                    // it follows the server reply when the order is rebound.
                    if (creditChoiceButton.isSelected()) {
                        showProgress();
                        requestUsePoint("0");
                    } else {
                        showProgress();
                        requestUsePoint("1");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 在主线程中处理请求结果
    private class MessageHandler extends Handler {
        /**
         * what 1 carries a PlaceOrderResp; codes 0, 2, 3 and 4 carry a PrePlaceOrderProcessResp.
         * Each of those four replaces the stored response and rebinds the whole screen.
         */
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    PrePlaceOrderProcessResp prePlaceOrderResponseAck = (PrePlaceOrderProcessResp) msg.obj;
                    prePlaceOrderResp = prePlaceOrderResponseAck;
                    bindOrderData(prePlaceOrderResp);
                    break;
                case 1:
                    PlaceOrderResp placeOrderResponseAck = (PlaceOrderResp) msg.obj;
                    Bundle bd = new Bundle();
                    Intent intent = new Intent(MallBalanceAccountActivity.this, MallOrderSumbitActivity.class);
                    // The full response travels as an extra, while selected fields and the storeId
                    // go in a separate Bundle under "bd" for the next screen.
                    intent.putExtra("placeOrderResp", placeOrderResponseAck);

                    bd.putIntArray("supportedMethods", placeOrderResponseAck.getSupportedMethods());
                    bd.putStringArrayList("orderIds", (ArrayList<String>) placeOrderResponseAck.getOrderIds());
                    bd.putString("createdTime", placeOrderResponseAck.getCreatedTime());
                    bd.putString("expiredTime", placeOrderResponseAck.getExpiredTime());
                    bd.putString("paidAmount", placeOrderResponseAck.getPaidAmount());
                    bd.putInt("paymentMethod", placeOrderResponseAck.getPaymentMethod());
                    bd.putString("salePointsUsed", placeOrderResponseAck.getSalePointsUsed());
                    bd.putString("storeId", storeId);

                    intent.putExtra("bd", bd);

                    Intent broadcastIntent = new Intent("ordersubmit");
                    // The local "ordersubmit" broadcast goes out before the submit screen starts,
                    // and this screen finishes afterwards, so Back from that screen does not
                    // return to checkout.
                    LocalBroadcastManager.getInstance(MallBalanceAccountActivity.this).sendBroadcast(broadcastIntent);

                    startActivity(intent);
                    dismissProgress();
                    MallBalanceAccountActivity.this.finish();
                    break;
                case 2:
                    PrePlaceOrderProcessResp prePlaceOrderRespAck = (PrePlaceOrderProcessResp) msg.obj;
                    prePlaceOrderResp = prePlaceOrderRespAck;
                    bindOrderData(prePlaceOrderResp);
                    break;
                case 3:
                    PrePlaceOrderProcessResp prePlaceOrderResponse = (PrePlaceOrderProcessResp) msg.obj;
                    prePlaceOrderResp = prePlaceOrderResponse;
                    bindOrderData(prePlaceOrderResp);
                    break;
                case 4:
                    PrePlaceOrderProcessResp prePlaceOrderProcessResp2 = (PrePlaceOrderProcessResp) msg.obj;
                    prePlaceOrderResp = prePlaceOrderProcessResp2;
                    bindOrderData(prePlaceOrderResp);
                    break;
            }
        }
    }
}
