/*
 * Shows one group-buy order fetched from the mall API and offers the actions that fit its status.
 * onCreate checks the login, draws a barcode and calls loadOrderDetail. That method posts the
 * orderId from the launching Intent, and its callback fills in the address, store, product list,
 * invoice, amounts and status bar. The status chosen there decides which bottom buttons appear and
 * whether they reach payOrder, showCancelDialog, confirmReceipt or the tracking and comment
 * screens; cancel and receipt calls reload the detail when they succeed. For unpaid orders a Timer
 * and countdownHandler count down to the payment deadline, and leaving the screen sends a local
 * broadcast named after the last loaded status.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.mall.activity.MallCheckCommentActivity;
import com.pelrerio.mobile.android.mall.activity.MallOrderSumbitActivity;
import com.pelrerio.mobile.android.mall.activity.MallProductDetailActivity;
import com.pelrerio.mobile.android.mall.activity.NewCommentActivity;
import com.pelrerio.mobile.android.mall.activity.OrderTrackActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.ChildListView;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.poi.OutsaleInfo;
import com.pelrerio.mobile.android.outsale.util.BarcodeUtil;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.protocol.common.CancelOrderReason;
import com.pelrerio.mobile.protocol.common.user.UserAddress;
import com.pelrerio.mobile.protocol.mall.OrderDetail;
import com.pelrerio.mobile.protocol.mall.OrderDetailResp;
import com.pelrerio.mobile.protocol.mall.OrderEntry;
import com.pelrerio.mobile.protocol.mall.OrderReceivedResp;
import com.pelrerio.mobile.protocol.mall.OrderStatusEnum;
import com.pelrerio.mobile.protocol.mall.PaymentMethodEnum;
import com.pelrerio.mobile.protocol.mall.PlaceOrderResp;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.pelrerio.mobile.protocol.mall.ReceiptContentTypeEnum;
import com.pelrerio.mobile.protocol.mall.ReceiptInfo;
import com.pelrerio.mobile.protocol.mall.ReceiptTitleTypeEnum;
import com.pelrerio.mobile.protocol.mall.ReceiptTypeEnum;
import com.pelrerio.mobile.protocol.mall.StoreDetail;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 开团详情页
 */
public class FightGroupsDetailActivity extends BaseActivity implements View.OnClickListener {

    // ------------------------------------顶部------------------------------------------------
    private RelativeLayout bottomLayout;
    /**
     * The two bottom-bar buttons are shared by every status branch in loadOrderDetail. Each load
     * rewrites their text, style, enabled state and click listener, so a listener from an earlier
     * load stays only where a branch does not replace it.
     */
    private TextView        rightButton;
    private TextView        leftButton;
    private TextView        orderStatusView;
    private TextView        orderStatusDesView;
    private ImageView       orderStateImage;

    // -----------------------------------地址---------------------------------------
    private TextView             userNameView;
    private TextView             userPhoneView;
    private TextView             userAddressView;

    // ------------------------------------店铺--------------------------------------
    private TextView             storeTitleView;
    private TextView             storeBadgeView;
    private TextView             productCountView;

    // ---------------------------------------商品--------------------------------------
    private LinearLayout         productsListLayout;
    /**
     * Receives productAdapter only after a load finds at least one entry, and is left without an
     * adapter otherwise.
     */
    private ChildListView        productsListView;
    private LinearLayout         lookAllLayout;
    /**
     * Toggles the expanded flag through this activity's onClick and shows the collapse or show-all
     * label that matches it.
     */
    private TextView             lookAllButton;

    // ----------------------------------------订单内容--------------------------------------
    private TextView             orderIdView;
    private TextView             createTimeView;
    private TextView             payStyleView;
    private LinearLayout         payStyleLayout;
    private LinearLayout         invoiceLayout;
    private LinearLayout         invoiceNoneLayout;
    private TextView             invoiceTypeView;
    private TextView             invoiceTitleView;
    private TextView             invoiceNumView;
    private TextView             invoiceContentView;
    private TextView             deliverFeeView;
    private TextView             totalMoneyView;
    private TextView             consumePointView;
    private LinearLayout         remarkLayout;
    private TextView             remarkView;

    // ---------------------------------------条形码-----------------------------------------------
    private ImageView            barcodeImage;
    private TextView             barCodeTextView;

    /**
     * Created on first use in startCountdown and then reused. It is cancelled when the deadline
     * passes or when a cancelled order is shown. Its task only posts message 0 to countdownHandler
     * and never touches views.
     */
    private Timer                countdownTimer;
    /**
     * Payment deadline in epoch milliseconds, parsed in startCountdown from the order's
     * payment-expired string and then compared against currentTime on every tick.
     */
    private long                 deadline;
    /**
     * Set to the device clock when the countdown starts, then moved forward by exactly 1000 on
     * each tick in countdownHandler instead of rereading the clock.
     */
    private long                 currentTime;
    /**
     * OrderStatusEnum ordinal from the last successful load. The tracking buttons pass it on as
     * the status extra, and sendOrderStatusBroadcast maps it to an action. It holds the int
     * default 0 until a detail has loaded.
     */
    private int                  orderStatus;
    private Dialog               cancelDialog;
    private View                 cancelDialogView;
    /**
     * The full entry list from the response, possibly null. The expanded list and the look-all
     * check read it.
     */
    private List<OrderEntry>     orderEntries;
    /**
     * Holds at most the first two entries and is refilled by refreshVisibleEntries. The collapsed
     * product list draws from it.
     */
    private List<OrderEntry>     visibleEntries = new ArrayList<>();
    /**
     * False at start, so the list first shows the trimmed entries. Each look-all click flips it.
     */
    private boolean              expanded;
    /**
     * Replaced each time showCancelDialog builds a dialog.
     */
    private CancelReasonAdapter  cancelReasonAdapter;
    /**
     * Filled from the Intent in loadOrderDetail. The button listeners created in its callback read
     * it when they are clicked.
     */
    private String               orderId;

    /**
     * -1 means no reason is chosen, and cancelOrder refuses to post in that state. Touches in
     * CancelReasonAdapter set it. Nothing resets it when the dialog is reopened, so an earlier
     * choice stays selected.
     */
    private int                  selectedReasonType = -1;
    /**
     * Type of the row whose name is "其他", learned when that row is drawn. Until then it is -1, so
     * cancelOrder treats every selected reason as a fixed one.
     */
    private int                  otherReasonType = -1;
    /**
     * Latest text from the free-text box, updated after every edit and sent only when the other
     * reason is selected.
     */
    private String               otherCancelReason;

    /**
     * Processes messages on the thread that creates the activity, so the Timer's background thread
     * posts here instead of changing views itself. Each message with what 0 counts one second.
     * While time remains, the status line shows the remaining time inside the pay-before sentence.
     * Once time is up, the line shows formatRemaining's closed text and the timer is cancelled, so
     * no more ticks arrive.
     */
    private Handler              countdownHandler = new Handler() {
                                                      @Override
                                                      public void handleMessage(Message msg) {
                                                          if (msg.what == 0) {
                                                              currentTime = currentTime + 1000;
                                                              // Example: with the deadline 3000 ms after the
                                                              // start, the third tick makes the difference 0, so
                                                              // the else branch runs and stops the timer.
                                                              if ((deadline - currentTime) > 0) {
                                                                  orderStatusDesView
                                                                          .setText("您的订单已经提交，请在" + formatRemaining(deadline, currentTime)
                                                                                  + "内完成支付，超时订单自动取消");
                                                              } else {
                                                                  orderStatusDesView.setText(formatRemaining(deadline, currentTime));
                                                                  if (countdownTimer != null) {
                                                                      countdownTimer.cancel();
                                                                  }
                                                              }
                                                          }
                                                      }
                                                  };

    /**
     * Feeds the product list from orderEntries when expanded and from visibleEntries when
     * collapsed. getItem and getItemId return fixed values, and rows are bound by position alone.
     */
    private BaseAdapter          productAdapter   = new BaseAdapter() {

                                                      @Override
                                                      public int getCount() {
                                                          // A null list counts as 0 rows, so the list draws
                                                          // nothing instead of failing.
                                                          int count = 0;
                                                          if (expanded) {
                                                              if (orderEntries != null) {
                                                                  count = orderEntries.size();
                                                              }
                                                          } else {
                                                              if (visibleEntries != null) {
                                                                  count = visibleEntries.size();
                                                              }
                                                          }
                                                          return count;
                                                      }

                                                      @Override
                                                      public Object getItem(int position) {
                                                          return null;
                                                      }

                                                      @Override
                                                      public long getItemId(int position) {
                                                          return 0;
                                                      }

                                                      // Set again on every getView call to the entry of
                                                      // the row being bound.
                                                      private OrderEntry     entry;

                                                      @Override
                                                      public View getView(int position, View convertView, ViewGroup parent) {

                                                          OrderItemViewHolder holder = null;
                                                          // Inflates and caches the child views on the first
                                                          // use of a row, then reads the cached holder back
                                                          // from the view tag when the row is recycled.
                                                          if (convertView == null) {
                                                              holder = new OrderItemViewHolder();
                                                              convertView = LayoutInflater.from(FightGroupsDetailActivity.this)
                                                                      .inflate(R.layout.mall_item_order_detail, null);
                                                              holder.itemLayout = (LinearLayout) convertView
                                                                      .findViewById(R.id.order_detail_item_ll);
                                                              holder.imageTableLayout = (LinearLayout) convertView
                                                                      .findViewById(R.id.order_detail_image_tabel_ll);
                                                              holder.productImage = (ImageView) convertView
                                                                      .findViewById(R.id.order_detail_product_image);
                                                              holder.productNameView = (TextView) convertView
                                                                      .findViewById(R.id.order_detail_product_name);
                                                              holder.productNumberView = (TextView) convertView
                                                                      .findViewById(R.id.order_detail_product_number);
                                                              holder.productPriceView = (TextView) convertView
                                                                      .findViewById(R.id.order_detail_product_price);
                                                              convertView.setTag(holder);
                                                          } else {
                                                              holder = (OrderItemViewHolder) convertView.getTag();
                                                          }
                                                          // Must read the same list that getCount counted so
                                                          // that position stays in range. Example: collapsed
                                                          // with 5 entries, positions 0 and 1 index
                                                          // visibleEntries.
                                                          if (expanded) {
                                                              entry = orderEntries.get(position);
                                                          } else {
                                                              entry = visibleEntries.get(position);
                                                          }

                                                          if (entry != null) {
                                                              final String productId = entry.getProductId();
                                                              String productImage = entry.getProductImage();
                                                              // An empty image URL shows the launcher icon.
                                                              // Otherwise Picasso loads the URL and shows the
                                                              // default image while loading and on error.
                                                              if (!TextUtils.isEmpty(productImage)) {
                                                                  Picasso.with(FightGroupsDetailActivity.this).load(productImage)
                                                                          .placeholder(R.drawable.default_image)
                                                                          .error(R.drawable.default_image).into(holder.productImage);
                                                              } else {
                                                                  holder.productImage.setImageResource(R.drawable.ic_launcher);
                                                              }

                                                              holder.productNameView.setText(TextUtils.isEmpty(entry.getProductName()) ? ""
                                                                      : entry.getProductName());

                                                              // A quantity of 0 leaves the count blank, and 3
                                                              // shows "X 3".
                                                              holder.productNumberView.setText(entry.getQty() == 0 ? "" : "X "
                                                                      + entry.getQty());

                                                              int productType = entry.getProductType();
                                                              // Point-exchange entries, plain or seckill, show the
                                                              // redeemed points. Every other type shows the price
                                                              // with a ¥ prefix.
                                                              if (ProductTypeEnum.POINT_EXCHANGE.ordinal() == productType
                                                                      || ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() == productType) {
                                                                  holder.productPriceView.setText(entry.getRedeemPoints() + "积分");
                                                              } else {
                                                                  holder.productPriceView.setText("¥" + entry.getPrice());
                                                              }
                                                              // Gift entries show the extra image label row and
                                                              // the listed types hide it. A type in neither group
                                                              // keeps whatever visibility the recycled row last
                                                              // had.
                                                              if ((ProductTypeEnum.COMMON.ordinal() == productType)
                                                                      || ProductTypeEnum.POINT_EXCHANGE.ordinal() == productType
                                                                      || ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() == productType
                                                                      || ProductTypeEnum.SECKILL.ordinal() == productType
                                                                      || ProductTypeEnum.GROUPON.ordinal() == productType
                                                                      || ProductTypeEnum.LIMITED.ordinal() == productType) {
                                                                  holder.imageTableLayout.setVisibility(View.GONE);
                                                              } else if (ProductTypeEnum.GIFT.ordinal() == productType) {
                                                                  holder.imageTableLayout.setVisibility(View.VISIBLE);
                                                              }

                                                              // Sets a new listener on every bind so a recycled
                                                              // row opens the product of its current entry. The
                                                              // product id goes in the productId extra.
                                                              holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                                                                  @Override
                                                                  public void onClick(View v) {
                                                                      Intent intent = new Intent(FightGroupsDetailActivity.this,
                                                                              MallProductDetailActivity.class);
                                                                      intent.putExtra("productId", productId);
                                                                      startActivity(intent);
                                                                  }
                                                              });
                                                          }
                                                          return convertView;
                                                      }
                                                  };

    /**
     * Caches the child views of one product row so getView avoids repeated lookups.
     */
    private class OrderItemViewHolder {
        LinearLayout itemLayout;
        LinearLayout imageTableLayout;
        ImageView    productImage;
        TextView     productNameView;
        TextView     productNumberView;
        TextView     productPriceView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login the login screen opens and this activity finishes before any layout is
        // set, so no view field is bound on that path.
        if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {

            setContentView(R.layout.fightgroups_activity_order_detail);
            bindViews();
            // Encodes a fixed string as a barcode and shows the string underneath. If BarcodeUtil
            // throws WriterException, the bitmap stays null and the image view receives null.
            String barcodeContent = "WX20170819037919337608009";
            Bitmap bitmap = null;
            try {
                bitmap = BarcodeUtil.createBarcode(barcodeContent, this);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            barcodeImage.setImageBitmap(bitmap);
            barCodeTextView.setText(barcodeContent);
            // Both callbacks of loadOrderDetail dismiss this progress indicator.
            showProgress();
            loadOrderDetail();
        }
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        // Must run after setContentView, because every lookup here searches that layout. The back
        // and look-all views route to this activity's onClick.
        ImageView backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(this);
        // The title and the two bottom buttons use ids from the com.djjie.mvpluglib resource
        // class, not from this module's R.
        TextView titleView = (TextView) findViewById(com.djjie.mvpluglib.R.id.title);
        titleView.setText("拼团详情");

        // Hides a header view that this screen does not use.
        TextView titleOrderView = (TextView) findViewById(R.id.bt_prepare);
        titleOrderView.setVisibility(View.GONE);

        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        rightButton = (TextView) findViewById(com.djjie.mvpluglib.R.id.right);
        leftButton = (TextView) findViewById(com.djjie.mvpluglib.R.id.left);
        orderStatusView = (TextView) findViewById(R.id.order_status);
        orderStatusDesView = (TextView) findViewById(R.id.order_status_des);
        orderStateImage = (ImageView) findViewById(R.id.iv_order_state);
        userNameView = (TextView) findViewById(R.id.user_name);
        userPhoneView = (TextView) findViewById(R.id.user_phone);
        userAddressView = (TextView) findViewById(R.id.user_address);
        storeTitleView = (TextView) findViewById(R.id.single_cart_title);
        storeBadgeView = (TextView) findViewById(R.id.single_cart_iv);
        productCountView = (TextView) findViewById(R.id.single_cart_product_number);
        productsListLayout = (LinearLayout) findViewById(R.id.productslist_ll);
        productsListView = (ChildListView) findViewById(R.id.lv_products);
        lookAllLayout = (LinearLayout) findViewById(R.id.look_all_product_ll);
        lookAllButton = (TextView) findViewById(R.id.look_all_product);
        lookAllButton.setOnClickListener(this);
        orderIdView = (TextView) findViewById(R.id.order_id);
        createTimeView = (TextView) findViewById(R.id.order_createtime);
        payStyleView = (TextView) findViewById(R.id.order_paystyle);
        payStyleLayout = (LinearLayout) findViewById(R.id.order_paystyle_ll);
        invoiceLayout = (LinearLayout) findViewById(R.id.invoice_ll);
        invoiceNoneLayout = (LinearLayout) findViewById(R.id.invoice_none_ll);
        invoiceTypeView = (TextView) findViewById(R.id.invoice_type);
        invoiceTitleView = (TextView) findViewById(R.id.invoice_title);
        invoiceNumView = (TextView) findViewById(R.id.invoice_num);
        invoiceContentView = (TextView) findViewById(R.id.invoice_content);
        deliverFeeView = (TextView) findViewById(R.id.deliverfee);
        totalMoneyView = (TextView) findViewById(R.id.total_money);
        consumePointView = (TextView) findViewById(R.id.consume_point);
        remarkLayout = (LinearLayout) findViewById(R.id.order_remark_ll);
        remarkView = (TextView) findViewById(R.id.order_remark);
        // The customer-service view is also routed to onClick.
        findViewById(R.id.customer_service).setOnClickListener(this);
        barcodeImage = (ImageView) findViewById(R.id.image_barcode_big);
        barCodeTextView = (TextView) findViewById(R.id.bar_code_tv);

    }

    /**
     * 加载订单详情
     */
    private void loadOrderDetail() {
        // Reads orderId from the launching Intent on every call, so reloads after paying,
        // cancelling or confirming receipt always request the same order.
        orderId = getIntent().getStringExtra("orderId");
        Map<String, Object> postBody = new HashMap<>();
        postBody.put("orderId", orderId);
        // Posts the order id to order/orderDetail on the mall host, and the response arrives as an
        // OrderDetailResp in the callback below.
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/orderDetail", this, postBody,
                OrderDetailResp.class, new ApiCallback<OrderDetailResp>() {

                    @Override
                    public void onSuccess(OrderDetailResp resp) {
                        dismissProgress();
                        // A state of 0 means the request failed: the server message is toasted and
                        // nothing else changes. Any other state counts as success, but a null
                        // orderDetail still leaves the screen untouched.
                        if (resp.getState() == 0) {
                            String errorMsg = resp.getMsg();
                            Toast.makeText(FightGroupsDetailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            final OrderDetail orderDetail = resp.getOrderDetail();
                            if (orderDetail != null) {
                                UserAddress userAddress = orderDetail.getDeliveryAddress();
                                // A missing address blanks the three fields so that text from an
                                // earlier load does not remain.
                                if (userAddress != null) {
                                    String name = userAddress.getReceiverName();
                                    String phone = userAddress.getPhoneNumber();
                                    String address = userAddress.getAddress();
                                    userNameView.setText(name);
                                    userPhoneView.setText(phone);
                                    userAddressView.setText(address);
                                } else {
                                    userNameView.setText("");
                                    userPhoneView.setText("");
                                    userAddressView.setText("");
                                }

                                StoreDetail store = orderDetail.getStore();
                                if (store != null) {
                                    String storeName = store.getName();
                                    String storeImage = store.getImage();
                                    storeTitleView.setText(storeName);
                                    // The badge shows the store name in both cases and only its
                                    // background differs: orange when the store image string is
                                    // "良", green otherwise. A missing store blanks both texts and
                                    // paints the badge white.
                                    if ("良".equals(storeImage)) {
                                        storeBadgeView.setText(storeName);
                                        storeBadgeView.setBackgroundResource(R.drawable.shap_orangebutton);
                                    } else {
                                        storeBadgeView.setText(storeName);
                                        storeBadgeView.setBackgroundResource(R.drawable.shap_greenbutton);
                                    }
                                } else {
                                    storeTitleView.setText("");
                                    storeBadgeView.setText("");
                                    storeBadgeView.setBackgroundResource(R.color.white);
                                }

                                // Refills the visible entries before the adapter is attached so
                                // its first getCount already sees the trimmed list. Example: 5
                                // entries show the first two plus the look-all row, and 2 entries
                                // show both and hide that row.
                                orderEntries = orderDetail.getEntries();
                                refreshVisibleEntries(orderEntries);
                                if ((orderEntries != null) && (orderEntries.size() > 0)) {
                                    productsListLayout.setVisibility(View.VISIBLE);

                                    if (orderEntries.size() > 2) {
                                        lookAllLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        lookAllLayout.setVisibility(View.GONE);
                                    }

                                    productsListView.setAdapter(productAdapter);
                                } else {
                                    productsListLayout.setVisibility(View.GONE);
                                }

                                orderIdView.setText(TextUtils.isEmpty(orderDetail.getId()) ? "" : orderDetail.getId());
                                createTimeView.setText(TextUtils.isEmpty(orderDetail.getCreatedTime()) ? ""
                                        : orderDetail.getCreatedTime());

                                int paymentMethod = orderDetail.getPaymentMethod();
                                // -1 hides the payment row. A value other than -1, Alipay or
                                // WeChat leaves the row's visibility and text unchanged.
                                if (-1 == paymentMethod) {
                                    payStyleLayout.setVisibility(View.GONE);
                                } else if (PaymentMethodEnum.ALIPAY.ordinal() == paymentMethod) {
                                    payStyleLayout.setVisibility(View.VISIBLE);
                                    payStyleView.setText("支付宝支付");
                                } else if (PaymentMethodEnum.WECHAT.ordinal() == paymentMethod) {
                                    payStyleLayout.setVisibility(View.VISIBLE);
                                    payStyleView.setText("微信支付");
                                }

                                ReceiptInfo receiptInfo = orderDetail.getReceipt();
                                if (receiptInfo != null) {
                                    invoiceLayout.setVisibility(View.VISIBLE);
                                    invoiceNoneLayout.setVisibility(View.GONE);
                                    // A paper or electronic type sets the type label. A personal
                                    // title hides the tax number, and a company title shows the
                                    // title and the tax number. Any other title type hides the
                                    // whole invoice block and shows the no-invoice row, even
                                    // though receipt data exists.
                                    int type = receiptInfo.getType();
                                    int titleType = receiptInfo.getTitleType();
                                    String title = receiptInfo.getTitle();
                                    int contentType = receiptInfo.getContentType();
                                    if (ReceiptTypeEnum.COMMON.ordinal() == type) {
                                        invoiceTypeView.setText("纸质发票");
                                    } else if (ReceiptTypeEnum.DIGITAL.ordinal() == type) {
                                        invoiceTypeView.setText("电子发票");
                                    }
                                    if (ReceiptTitleTypeEnum.PERSONAL.ordinal() == titleType) {
                                        invoiceTitleView.setText("个人");
                                        invoiceNumView.setVisibility(View.GONE);
                                    } else if (ReceiptTitleTypeEnum.COMPANY.ordinal() == titleType) {
                                        invoiceTitleView.setText(title);
                                        invoiceNumView.setText(receiptInfo.getTaxNumber());
                                        invoiceNumView.setVisibility(View.VISIBLE);
                                    } else {
                                        invoiceLayout.setVisibility(View.GONE);
                                        invoiceNoneLayout.setVisibility(View.VISIBLE);
                                    }
                                    // Only the food content type sets the content label, to the
                                    // see-sales-list text. Other types leave the label as it was.
                                    if (ReceiptContentTypeEnum.FOOD.ordinal() == contentType) {
                                        invoiceContentView.setText("详见销货清单");
                                        String name = ReceiptContentTypeEnum.FOOD.name();
                                    }
                                } else {
                                    invoiceLayout.setVisibility(View.GONE);
                                    invoiceNoneLayout.setVisibility(View.VISIBLE);
                                }

                                // An empty fee or amount string leaves the view blank, and any
                                // other value gets a ¥ prefix. Points always show, and 0 shows as
                                // "0积分".
                                deliverFeeView.setText(TextUtils.isEmpty(orderDetail.getDeliveryFee()) ? ""
                                        : "¥" + orderDetail.getDeliveryFee());// 运输费用
                                totalMoneyView.setText(TextUtils.isEmpty(orderDetail.getNeedPaidAmount()) ? ""
                                        : "¥" + orderDetail.getNeedPaidAmount());// 应付款项
                                consumePointView.setText((orderDetail.getSalePointsUsed() == 0) ? "0积分"
                                        : (orderDetail.getSalePointsUsed() + "积分"));
                                // A product total of 0 leaves the count blank, and 4 shows "共4件".
                                productCountView.setText((orderDetail.getTotalProducts() == 0) ? ""
                                        : ("共" + orderDetail.getTotalProducts() + "件"));

                                String remark = orderDetail.getRemark();
                                if (!TextUtils.isEmpty(remark)) {
                                    remarkLayout.setVisibility(View.VISIBLE);
                                    remarkView.setText(remark);
                                } else {
                                    remarkLayout.setVisibility(View.GONE);
                                }

                                orderStatus = orderDetail.getStatus();
                                // This styling runs before the status branches. The COMPLETED
                                // branch below never restyles rightButton, so it keeps the dark
                                // outline and #333333 text set here. The other branches replace
                                // this style where they need to.
                                if (OrderStatusEnum.COMPLETED.ordinal() == orderStatus) {
                                    rightButton.setBackgroundResource(R.drawable.shap_invoice_black);
                                    rightButton.setTextColor(Color.parseColor("#333333"));
                                } else {
                                    rightButton.setTextColor(Color.parseColor("#FFFFFF"));
                                    rightButton.setBackgroundResource(R.drawable.shape_noresultbt);
                                }
                                // Unpaid order: the left button opens the cancel dialog and the
                                // right button starts payment. A countdown starts only when the
                                // detail carries a payment-expired time.
                                if (OrderStatusEnum.CREATED.ordinal() == orderStatus) {
                                    bottomLayout.setVisibility(View.VISIBLE);
                                    rightButton.setVisibility(View.VISIBLE);
                                    leftButton.setVisibility(View.VISIBLE);
                                    leftButton.setEnabled(true);
                                    rightButton.setEnabled(true);
                                    rightButton.setBackgroundResource(R.drawable.shape_noresultbt);
                                    Picasso.with(FightGroupsDetailActivity.this).load(R.drawable.store_order_pay)
                                            .into(orderStateImage);
                                    rightButton.setTextColor(Color.parseColor("#ffffff"));
                                    rightButton.setText("立即支付");
                                    leftButton.setText("取消订单");
                                    leftButton.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            showCancelDialog(orderId);
                                        }
                                    });
                                    rightButton.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            payOrder(orderId);
                                        }
                                    });

                                    String expiredTime = orderDetail.getPaymentExpiredTime();
                                    if (!TextUtils.isEmpty(expiredTime)) {
                                        startCountdown(expiredTime);
                                    }

                                } else if (OrderStatusEnum.CANCELLING.ordinal() == orderStatus) {
                                    // Cancellation pending: only the right button shows, and a
                                    // press only toasts a wait message. The left button is hidden
                                    // but left enabled.
                                    bottomLayout.setVisibility(View.VISIBLE);
                                    rightButton.setVisibility(View.VISIBLE);
                                    rightButton.setEnabled(true);
                                    leftButton.setEnabled(true);
                                    leftButton.setVisibility(View.GONE);
                                    rightButton.setText("取消中");
                                    rightButton.setBackgroundResource(R.drawable.shap_invoice_fray);
                                    rightButton.setTextColor(Color.parseColor("#333333"));
                                    orderStatusView.setText("待发货");
                                    orderStatusDesView.setText("请注意查收您的包裹");
                                    Picasso.with(FightGroupsDetailActivity.this).load(R.drawable.store_order_cancle)
                                            .into(orderStateImage);
                                    rightButton.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Toast.makeText(FightGroupsDetailActivity.this, "订单正在取消中，请耐心等待...",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else if (OrderStatusEnum.PAID.ordinal() == orderStatus) {
                                    // Paid but not yet shipped: the left button is hidden and
                                    // disabled. If notCancelled is 1, the whole bottom bar is
                                    // hidden. Otherwise the right button opens the cancel dialog.
                                    rightButton.setVisibility(View.VISIBLE);
                                    rightButton.setEnabled(true);
                                    leftButton.setEnabled(false);
                                    leftButton.setVisibility(View.GONE);
                                    if (orderDetail.getNotCancelled() == 1) {
                                        bottomLayout.setVisibility(View.GONE);
                                        rightButton.setVisibility(View.GONE);
                                    } else {
                                        bottomLayout.setVisibility(View.VISIBLE);
                                        rightButton.setVisibility(View.VISIBLE);
                                    }
                                    rightButton.setText("取消订单");
                                    rightButton.setBackgroundResource(R.drawable.shap_invoice_black);
                                    rightButton.setTextColor(Color.parseColor("#333333"));
                                    orderStatusView.setText("待发货");
                                    orderStatusDesView.setText("请注意查收您的包裹");
                                    Picasso.with(FightGroupsDetailActivity.this).load(R.drawable.store_order_prepare)
                                            .into(orderStateImage);
                                    rightButton.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            showCancelDialog(orderId);
                                        }
                                    });

                                } else if (OrderStatusEnum.DELIVERING.ordinal() == orderStatus) {
                                    // Shipped: the left button opens OrderTrackActivity with the
                                    // status and orderId. The right button asks for confirmation
                                    // first, and only the confirm path calls confirmReceipt.
                                    bottomLayout.setVisibility(View.VISIBLE);
                                    rightButton.setVisibility(View.VISIBLE);
                                    leftButton.setVisibility(View.VISIBLE);
                                    leftButton.setEnabled(true);
                                    rightButton.setEnabled(true);
                                    leftButton.setText("订单追踪");
                                    rightButton.setText("确认收货");
                                    rightButton.setBackgroundResource(R.drawable.shape_noresultbt);
                                    rightButton.setTextColor(Color.parseColor("#ffffff"));
                                    orderStatusView.setText("已发货");
                                    orderStatusDesView.setText("请注意查收您的包裹");
                                    Picasso.with(FightGroupsDetailActivity.this).load(R.drawable.store_order_recieve)
                                            .into(orderStateImage);
                                    leftButton.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(FightGroupsDetailActivity.this,
                                                    OrderTrackActivity.class);
                                            intent.putExtra("status", orderStatus);
                                            intent.putExtra("orderId", orderId);
                                            startActivity(intent);
                                        }
                                    });
                                    rightButton.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            showAlert("是否确认您已收到所有的包裹？", new SweetAlertDialog.OnSweetClickListener() {

                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    // Dismisses the alert before the network call so it
                                                    // cannot be confirmed twice while the request runs.
                                                    sweetAlertDialog.dismiss();
                                                    confirmReceipt(orderId);
                                                }
                                            }, new SweetAlertDialog.OnSweetClickListener() {

                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismiss();
                                                }
                                            });
                                        }
                                    });

                                } else if (OrderStatusEnum.COMPLETED.ordinal() == orderStatus) {
                                    // Completed: the left button opens tracking and the right
                                    // button opens MallCheckCommentActivity to view the comments
                                    // already written for this order.
                                    bottomLayout.setVisibility(View.VISIBLE);
                                    rightButton.setVisibility(View.VISIBLE);
                                    leftButton.setVisibility(View.VISIBLE);
                                    leftButton.setEnabled(true);
                                    rightButton.setEnabled(true);
                                    leftButton.setText("订单跟踪");
                                    rightButton.setText("查看评论");
                                    orderStatusView.setText("交易成功");
                                    orderStatusDesView.setText("感谢您在好味商城购物，欢迎再次光临");
                                    Picasso.with(FightGroupsDetailActivity.this).load(R.drawable.store_order_complete)
                                            .into(orderStateImage);
                                    leftButton.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(FightGroupsDetailActivity.this,
                                                    OrderTrackActivity.class);
                                            intent.putExtra("status", orderStatus);
                                            intent.putExtra("orderId", orderId);
                                            startActivity(intent);
                                        }
                                    });
                                    rightButton.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(FightGroupsDetailActivity.this,
                                                    MallCheckCommentActivity.class);
                                            intent.putExtra("orderId", orderId);
                                            startActivity(intent);
                                        }
                                    });
                                } else if (OrderStatusEnum.RECEIVED.ordinal() == orderStatus) {
                                    // Received but not yet reviewed: the right button opens the
                                    // comment screen with this detail's entries through
                                    // openCommentActivity.
                                    bottomLayout.setVisibility(View.VISIBLE);
                                    rightButton.setVisibility(View.VISIBLE);
                                    leftButton.setVisibility(View.VISIBLE);
                                    leftButton.setEnabled(true);
                                    rightButton.setEnabled(true);
                                    rightButton.setBackgroundResource(R.drawable.shape_noresultbt);
                                    rightButton.setTextColor(Color.parseColor("#ffffff"));
                                    leftButton.setText("订单追踪");
                                    rightButton.setText("去评论");
                                    orderStatusView.setText("交易成功");
                                    orderStatusDesView.setText("感谢您在好味商城购物，欢迎再次光临");
                                    Picasso.with(FightGroupsDetailActivity.this).load(R.drawable.store_order_complete)
                                            .into(orderStateImage);
                                    leftButton.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(FightGroupsDetailActivity.this,
                                                    OrderTrackActivity.class);
                                            intent.putExtra("status", orderStatus);
                                            intent.putExtra("orderId", orderId);
                                            startActivity(intent);
                                        }
                                    });
                                    rightButton.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // orderDetail is final, so this listener keeps the
                                            // detail from the load that created it.
                                            openCommentActivity(orderId, orderDetail);
                                        }
                                    });
                                } else if (OrderStatusEnum.CANCELLED.ordinal() == orderStatus) {
                                    // Cancelled: both buttons are hidden but the bar stays
                                    // visible. Any running countdown is stopped so that later
                                    // ticks cannot overwrite the closed text.
                                    bottomLayout.setVisibility(View.VISIBLE);
                                    rightButton.setVisibility(View.GONE);
                                    leftButton.setVisibility(View.GONE);
                                    if (countdownTimer != null) {
                                        countdownTimer.cancel();
                                    }

                                    orderStatusView.setText("交易关闭");
                                    orderStatusDesView.setText("订单已取消");
                                    Picasso.with(FightGroupsDetailActivity.this).load(R.drawable.store_order_cancle)
                                            .into(orderStateImage);
                                }

                            }
                        }

                    }

                    @Override
                    public void onError(Exception e, int responseCode) {
                        // On a network failure the progress is dismissed and a log line is
                        // written, and the screen keeps whatever it showed before.
                        dismissProgress();
                        Log.i("networkfail", "网络连接失败！");
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Sends the broadcast after the default back handling, so listeners learn the status that
        // was last shown.
        super.onBackPressed();
        sendOrderStatusBroadcast();
        FightGroupsDetailActivity.this.finish();
    }

    /**
     * 倒计时
     * 
     * @param expiredTime
     *            截至时间
     */
    public void startCountdown(String expiredTime) {
        // The expiry string must match yyyy-MM-dd HH:mm:ss. A parse failure is caught below and no
        // countdown starts. Example: an expiry 10 seconds after the current clock gives a 10,000
        // ms window, so the timer is scheduled.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date dead = format.parse(expiredTime);
            deadline = dead.getTime();
            currentTime = System.currentTimeMillis();
            // Creates the timer only once, so later calls reuse the same Timer.
            if (countdownTimer == null) {
                countdownTimer = new Timer();
            }
            if (((deadline - currentTime) > 0)) {
                // The first tick comes after one second and then one every second. The task only
                // posts to countdownHandler, because views must be changed on the main thread.
                countdownTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        countdownHandler.sendEmptyMessage(0);
                    }
                }, 1000, 1000);
            } else if (deadline == currentTime) {
                // When the clock equals the deadline to the millisecond, the detail is reloaded to
                // get the server's current status.
                showProgress();
                loadOrderDetail();
            } else {
                // A deadline already past hides the bottom bar and marks the order closed on
                // screen, without asking the server.
                bottomLayout.setVisibility(View.GONE);
                orderStatusView.setText("交易关闭");
                orderStatusDesView.setText("订单已取消");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds H时MM分SS秒 from milliseconds, padding minutes and seconds to two digits, with hours
     * taken modulo one day. Example: 3,723,000 ms gives 1 hour, 2 minutes and 3 seconds, so
     * "1时02分03秒". A zero or negative remainder returns the cancelled text instead.
     */
    private String formatRemaining(long deadline, long currentTime) {
        long remain = deadline - currentTime;
        String remainTime = "";
        if (remain <= 0) {
            remainTime = "订单已取消";
        } else {
            long days = remain / 86400000;
            long hours = (remain % 86400000) / 3600000;
            long minutes = (remain % 3600000) / 60000;
            long seconds = (remain % 60000) / 1000;
            remainTime = hours + "时" + ((minutes < 10) ? "0" + minutes + "分" : minutes + "分")
                    + ((seconds < 10) ? "0" + seconds + "秒" : seconds + "秒");
        }
        return remainTime;
    }

    /**
     * 用订单详情中的商品列表更新显示在订单详情上的列表
     */
    private void refreshVisibleEntries(List<OrderEntry> entries) {
        // Clears visibleEntries, then refills it with at most two entries in their original order.
        // Null or empty input leaves it empty. Example: 3 entries add indexes 0 and 1 only.
        if (visibleEntries != null) {
            visibleEntries.clear();
        }
        if ((entries != null) && (entries.size() > 0)) {
            if (entries.size() <= 2) {
                for (OrderEntry entry : entries) {
                    visibleEntries.add(entry);
                }
            } else {
                for (int i = 0; i < 2; i++) {
                    visibleEntries.add(entries.get(i));
                }
            }
        }
    }

    /**
     * 发送订单状态广播
     */
    public void sendOrderStatusBroadcast() {
        // Picks a local broadcast action from orderStatus. Unpaid orders get one action;
        // delivering, paid and cancelling share a second; received and completed share a third;
        // cancelled gets its own. Any other status sends nothing. The broadcast goes through
        // LocalBroadcastManager, so only receivers inside this app get it.
        Intent intent = null;
        if (OrderStatusEnum.CREATED.ordinal() == orderStatus) {
            intent = new Intent("ordersubmit");
        } else if ((OrderStatusEnum.DELIVERING.ordinal() == orderStatus)
                || (OrderStatusEnum.PAID.ordinal() == orderStatus)
                || (OrderStatusEnum.CANCELLING.ordinal() == orderStatus)) {
            intent = new Intent("OrderSumbitActivity");
        } else if ((OrderStatusEnum.RECEIVED.ordinal() == orderStatus)
                || (OrderStatusEnum.COMPLETED.ordinal() == orderStatus)) {
            intent = new Intent("OrderDetailReceived");
        } else if (OrderStatusEnum.CANCELLED.ordinal() == orderStatus) {
            intent = new Intent("OrderDetailCancelled");
        }
        if (intent != null) {
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Back sends the status broadcast before finishing, matching onBackPressed. Ids without a
        // case, such as customer_service, reach default.
        switch (v.getId()) {
        case R.id.back:
            sendOrderStatusBroadcast();
            FightGroupsDetailActivity.this.finish();
            break;
        case R.id.look_all_product:
            // Flipping expanded switches which list getCount and getView read.
            // notifyDataSetChanged then redraws with the new count, and the label changes between
            // collapse and show-all.
            expanded = !expanded;
            if (expanded) {
                lookAllButton.setText("收起部分");
                productAdapter.notifyDataSetChanged();
            } else {
                lookAllButton.setText("查看全部");
                productAdapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
    }

    /**
     * 确认收货
     * 
     * @param orderId
     *            订单id
     */

    public void confirmReceipt(String orderId) {
        // Posts to order/orderReceived. On success it shows progress and reloads, and that
        // reload's callback dismisses the progress. A failed state toasts the server message, and
        // a network error is only logged.
        Map<String, Object> postBody = new HashMap<>();
        postBody.put("orderId", orderId);
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/orderReceived", this, postBody,
                OrderReceivedResp.class, new ApiCallback<OrderReceivedResp>() {

                    @Override
                    public void onSuccess(OrderReceivedResp resp) {
                        if (resp.getState() == 0) {
                            String errorMsg = resp.getMsg();
                            Toast.makeText(FightGroupsDetailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            // 重新获取并展现订单详情
                            FightGroupsDetailActivity.this.showProgress();
                            loadOrderDetail();
                        }

                    }

                    @Override
                    public void onError(Exception e, int responseCode) {
                        Log.i("networkfail", "网络连接失败！");
                    }
                });
    }

    /**
     * 打开评论页面
     * 
     * @param orderId
     * @param orderDetail
     */
    public void openCommentActivity(String orderId, OrderDetail orderDetail) {
        // Serialises the order's entries to JSON with Gson and passes them as the products string
        // extra together with orderId. A null detail opens nothing.
        if (orderDetail != null) {
            Intent intent = new Intent(this, NewCommentActivity.class);
            List<OrderEntry> orderEntries = orderDetail.getEntries();
            Gson gson = new Gson();
            String products = gson.toJson(orderEntries);
            intent.putExtra("orderId", orderId);
            intent.putExtra("products", products);
            startActivity(intent);
        }
    }

    /**
     * 取消订单原因弹出框
     * 
     * @param orderId
     */
    private void showCancelDialog(final String orderId) {
        // Shows nothing when there is no OutsaleInfo or its cancel reasons are null or empty. Each
        // call builds a new dialog and adapter and stores them in fields, and cancelOrder later
        // dismisses that dialog.
        OutsaleInfo outsaleInfo = MyApplication.getOutsaleHelper().getOutsaleInfo();
        if (outsaleInfo != null) {
            final List<CancelOrderReason> reasons = outsaleInfo.getCancelReasons();
            if ((reasons != null) && (reasons.size() > 0)) {
                cancelDialog = new Dialog(this, R.style.ActionSheetDialogStyle);

                cancelDialogView = LayoutInflater.from(this).inflate(R.layout.mall_cancel_dialog_layout, null);
                ChildListView cancelListView = (ChildListView) cancelDialogView.findViewById(R.id.cancel_childlistview);
                cancelReasonAdapter = new CancelReasonAdapter(this, reasons);
                cancelListView.setAdapter(cancelReasonAdapter);

                LinearLayout confirmLayout = (LinearLayout) cancelDialogView.findViewById(R.id.cancel_confirm_ll);
                // The confirm row passes the same reasons list that the dialog displays, so
                // cancelOrder can match the selected type against it.
                confirmLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        cancelOrder(orderId, reasons);
                    }
                });
                cancelDialog.setContentView(cancelDialogView);
                // Pins the dialog window to the bottom of the screen with a vertical offset of 20
                // px.
                Window dialogWindow = cancelDialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.y = 20;
                dialogWindow.setAttributes(lp);
                cancelDialog.show();
            }
        }
    }

    /**
     * 取消订单
     * 
     * @param orderId
     * @param reasons
     */
    public void cancelOrder(String orderId, List<CancelOrderReason> reasons) {
        // 没有选择取消订单原因，则提示
        if (selectedReasonType == -1) {
            Toast.makeText(this, "请选择取消订单原因", Toast.LENGTH_SHORT).show();
            return;
        }

        // Each non-null reason visited overwrites reasonType, so after the break the map holds the
        // selected type. Example: types 1, 2 and 3, with 2 selected and 3 as the other type:
        // reasonType becomes 1, then 2, the reason becomes the name of type 2, and the loop stops.
        Map<String, Object> postBody = new HashMap<>();
        postBody.put("orderId", orderId);
        if (reasons != null) {
            for (CancelOrderReason reason : reasons) {
                if (reason != null) {
                    int reasonType = reason.getType();
                    postBody.put("reasonType", reasonType);
                    if ((reasonType == selectedReasonType) && (reasonType != otherReasonType)) {
                        postBody.put("reason", reason.getName());
                        break;
                    } else if (reasonType == selectedReasonType) {
                        if (!TextUtils.isEmpty(otherCancelReason)) {
                            postBody.put("reason", otherCancelReason);
                            break;
                        } else {
                            Toast.makeText(FightGroupsDetailActivity.this, "取消订单原因为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            }
        }

        // Reached only with a reason selected. If the selected type matches no listed reason, the
        // map keeps the last reason's type and has no reason key.
        cancelDialog.dismiss();
        showProgress();

        // order/orderCancelled reuses OrderReceivedResp. On success loadOrderDetail runs and its
        // callback dismisses the progress shown above. A failed state or a network error dismisses
        // it here and shows a toast.
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/orderCancelled", this, postBody,
                OrderReceivedResp.class, new ApiCallback<OrderReceivedResp>() {

                    @Override
                    public void onSuccess(OrderReceivedResp resp) {
                        if (resp.getState() == 0) {
                            dismissProgress();
                            String errorMsg = resp.getMsg();
                            Toast.makeText(FightGroupsDetailActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                        } else {
                            loadOrderDetail();
                        }
                    }

                    @Override
                    public void onError(Exception e, int responseCode) {
                        dismissProgress();
                        Toast.makeText(FightGroupsDetailActivity.this, "订单取消失败，请重试", Toast.LENGTH_SHORT).show();

                    }
                });

    }

    /**
     * 取消订单弹出框 列表适配器
     */
    private class CancelReasonAdapter extends BaseAdapter {

        /**
         * The reasons shown in the dialog, one row each. getCount treats a null list as empty.
         */
        private List<CancelOrderReason> reasons;
        private Context                 context;

        public CancelReasonAdapter(Context context, List<CancelOrderReason> reasons) {
            super();
            this.reasons = reasons;
            this.context = context;
        }

        @Override
        public int getCount() {
            return (reasons == null) ? 0 : reasons.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Recycles rows through the holder kept in the view tag, the same way the product list
            // does.
            CancelReasonViewHolder holder = null;
            if (convertView == null) {
                holder = new CancelReasonViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.mall_item_cancel_dialog, null);
                holder.selectImage = (ImageView) convertView.findViewById(R.id.cancel_select);
                holder.contentView = (TextView) convertView.findViewById(R.id.cancel_content);
                holder.otherReasonLayout = (LinearLayout) convertView.findViewById(R.id.other_reason_ll);
                holder.reasonLayout = (LinearLayout) convertView.findViewById(R.id.cancel_ll);
                holder.otherReasonEdit = (EditText) convertView.findViewById(R.id.other_reason_et);
                convertView.setTag(holder);
            } else {
                holder = (CancelReasonViewHolder) convertView.getTag();
            }
            CancelOrderReason reason = reasons.get(position);
            if (reason != null) {
                String content = reason.getName();
                final int type = reason.getType();
                // Only the row whose type equals selectedReasonType has its mark selected, so
                // redrawing after a touch moves the mark to the touched row.
                if (type == selectedReasonType) {
                    holder.selectImage.setSelected(true);
                } else {
                    holder.selectImage.setSelected(false);
                }
                holder.contentView.setText(TextUtils.isEmpty(content) ? "" : content);
                // The row named "其他" shows the free-text box and stores its type in
                // otherReasonType. cancelOrder uses that value to decide whether to send the typed
                // text instead of the row name.
                if ("其他".equals(content)) {
                    otherReasonType = type;
                    holder.otherReasonLayout.setVisibility(View.VISIBLE);
                    if (holder.otherReasonLayout.getVisibility() == View.VISIBLE) {
                        // 点击输入框时允许其获取焦点，点击所在行时阻止子控件获取焦点
                        holder.otherReasonEdit.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                ViewGroup parent = (ViewGroup) v.getParent();
                                parent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                return false;
                            }
                        });
                        holder.otherReasonLayout.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // A touch on the box area selects the other reason, blocks focus
                                // for the child views and redraws. Returning false lets the touch
                                // continue to be handled.
                                selectedReasonType = type;
                                ViewGroup viewGroup = (ViewGroup) v;
                                viewGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                notifyDataSetChanged();
                                return false;
                            }
                        });

                        holder.otherReasonEdit.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence text, int start, int before, int count) {
                            }

                            @Override
                            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                // Keeps only the latest full text, which cancelOrder reads when
                                // the other reason is selected.
                                otherCancelReason = editable.toString();
                            }
                        });
                    }
                } else {
                    holder.otherReasonLayout.setVisibility(View.GONE);
                }

                // A touch anywhere on a row selects that row's type and redraws the list.
                // Returning false leaves the event unconsumed.
                holder.reasonLayout.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        selectedReasonType = type;
                        notifyDataSetChanged();
                        return false;
                    }
                });

            }
            return convertView;
        }

        /**
         * Caches the child views of one reason row, including the free-text box that only the
         * other row shows.
         */
        private class CancelReasonViewHolder {
            ImageView    selectImage;
            TextView     contentView;
            LinearLayout otherReasonLayout;
            LinearLayout reasonLayout;
            EditText     otherReasonEdit;
        }
    }

    /**
     * 立即支付
     * 
     * @param orderId
     *            订单id
     */

    public void payOrder(String orderId) {
        // Posts to order/orderToPay. On success it hands the response to MallOrderSumbitActivity,
        // whole as the placeOrderResp extra and field by field in the bd bundle, then finishes
        // this screen. A failed state toasts the server message, and a network error is only
        // logged.
        Map<String, Object> postBody = new HashMap<>();
        postBody.put("orderId", orderId);
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/orderToPay", this, postBody,
                PlaceOrderResp.class, new ApiCallback<PlaceOrderResp>() {

                    @Override
                    public void onSuccess(PlaceOrderResp resp) {
                        if (resp.getState() == 0) {
                            String errorMsg = resp.getMsg();
                            Toast.makeText(FightGroupsDetailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            // An error code of 501 opens the login screen for a result with
                            // request code 250 and stops there; otherwise the submit page is built.
                            if ("501".equals(resp.getErrorCode())) {
                                Intent intent = new Intent(FightGroupsDetailActivity.this, LoginActivity.class);
                                startActivityForResult(intent, 250);
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putIntArray("supportedMethods", resp.getSupportedMethods());
                            // putStringArrayList needs an ArrayList, so the order id list is cast.
                            // Any other List type would make the cast throw ClassCastException.
                            bundle.putStringArrayList("orderIds", (ArrayList<String>) resp.getOrderIds());
                            bundle.putString("expiredTime", resp.getExpiredTime());
                            bundle.putString("createdTime", resp.getCreatedTime());
                            bundle.putString("paidAmount", resp.getPaidAmount());
                            bundle.putInt("paymentMethod", resp.getPaymentMethod());
                            bundle.putString("salePointsUsed", resp.getSalePointsUsed());
                            Intent intent = new Intent(FightGroupsDetailActivity.this, MallOrderSumbitActivity.class);
                            intent.putExtra("placeOrderResp", resp);
                            intent.putExtra("bd", bundle);
                            startActivity(intent);
                            // Finishing here means that leaving the payment flow does not return
                            // to this detail screen.
                            finish();

                        }

                    }

                    @Override
                    public void onError(Exception e, int responseCode) {
                        Log.i("networkfail", "网络连接失败！");
                    }
                });

    }

}
