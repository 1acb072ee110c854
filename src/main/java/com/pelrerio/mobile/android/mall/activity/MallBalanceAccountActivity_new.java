/*
 * Drives a store checkout screen. On creation it checks login, wires up the views, then asks the
 * mall host for a pre-placed order for the store id passed in the intent and renders that
 * response. Every later refresh ends by storing a new PrePlaceOrderProcessResp in
 * prePlaceOrderResp and rerunning bindOrderData, either through OrderHandler messages or, for the
 * first load, directly from the callback; the refreshes come from using points, changing the
 * delivery address, or picking a coupon or freight voucher. Child screens for address, coupons,
 * freight vouchers and invoices are started for a result, and onActivityResult turns their
 * returned JSON back into responses. Submitting posts the cart id and remark, then the handler
 * opens the order-submit screen and closes this one.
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.activity.ReceiverAddressActivity_new;
import com.pelrerio.mobile.android.mall.adapter.BalanceAccountAdapter2;
import com.pelrerio.mobile.android.mall.adapter.BalanceAdapter;
import com.pelrerio.mobile.android.mall.adapter.BalanceWholeGiftAdapter;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.ChildListView;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.common.user.Voucher;
import com.pelrerio.mobile.protocol.mall.PlaceOrderResp;
import com.pelrerio.mobile.protocol.mall.PrePlaceOrderProcessResp;
import com.pelrerio.mobile.protocol.mall.PrePlaceOrderSubtotal;
import com.pelrerio.mobile.protocol.mall.ProductInfo;
import com.pelrerio.mobile.protocol.mall.ReceiptInfo;
import com.pelrerio.mobile.protocol.mall.SmallCart;
import com.pelrerio.mobile.protocol.mall.SmallCartEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so one onClick switch serves the views registered in
 * bindClickListeners. The coupon, freight, points-row and presale views get their own anonymous
 * listeners in the binders, because their behaviour depends on the latest response.
 */
public class MallBalanceAccountActivity_new extends BaseActivity implements OnClickListener{

    /*************************顶部**********************************/
    private Context context = MallBalanceAccountActivity_new.this;
    private ImageView backIcon;
    private TextView titleText;
    private TextView prepareButton;
    /**
     * Read from the launching intent in initData. Reused as the key for the pre-order request and
     * as the cartId sent to the coupon and invoice screens, and forwarded to the order-submit
     * screen in the handler's bundle.
     */
    private String storeId;
    /*************************顶部**********************************/

    /*************************地址信息，订单信息及底部**********************************/
    private LinearLayout nameAddressLayout;
    private LinearLayout addressBalanceLayout;
    private TextView nameText;
    private TextView phoneText;
    private TextView addressText;
    private TextView chooseAddressText;
    /**
     * Id of the address shown in the address row. Set only when a response carries a default
     * address, and passed to the address picker as defaultAddressId when the row is tapped.
     */
    private String defaultAddressId;
    private RelativeLayout singleCartTopLayout;
    private TextView singleCartIconText;
    private TextView singleCartTitleText;
    private TextView singleCartProductNumText;

    /**
     * Top-level cart of the latest response. Its notPrintReceipt, points fields and bottom-bar
     * totals are read here; submit, points and address requests instead take the cart id from
     * prePlaceOrderResp.
     */
    private SmallCart cart;
    /**
     * Only element 0 is ever read from this list, as firstChildCart.
     */
    private List<SmallCart> childCarts;
    //第一个子购物车
    private SmallCart firstChildCart;
    //商品数据
    private List<SmallCartEntry> entries;
    /**
     * 商品列表
     */
    private ChildListView productListView;
    /**
     * 商品列表适配器
     */
    private BalanceAccountAdapter2 productAdapter;
    /**
     * Footer holding the show-all toggle. Inflated once in findViews and attached to the product
     * list only when the first child cart has more than two entries.
     */
    private View footView;
    /**
     * 商品列表【查看全部】文本
     */
    private TextView lookAllProductText;
    /**
     * 商品列表【查看全部】布局
     */
    private LinearLayout lookAllProductLayout;

    private RelativeLayout presaleFirstLayout;
    private TextView presaleFirstDesText;
    private TextView presaleFirstPriceText;
    private RelativeLayout presaleSecondLayout;
    private TextView presaleSecondDesText;
    private TextView presaleSecondPriceText;
    private View presaleLine;
    private RelativeLayout wholeGiftLayout;
    private TextView giftCountText;
    private RecyclerView giftRecyclerView;

    private RelativeLayout benefitTicketLayout;
    private TextView benefitNoText;
    private TextView benefitTicketText;
    private View voucherLine;
    private RelativeLayout freightFeeLayout;
    private TextView freightNumText;
    private ImageView freightQuestionIcon;
    private TextView freightCannotUseText;
    private ImageView freightArrowIcon;
    private TextView deliveryFeeText;
    private TextView payMoneyText;
    private RelativeLayout creditLayout;
    private ImageView creditChoiceIcon;
    private ImageView creditNoticeIcon;
    private TextView creditText;
    private TextView creditTotalText;
    private TextView creditCanUseText;
    private TextView creditTotalDes1Text;
    private TextView creditTotalDes2Text;
    private TextView creditTotalDes3Text;
    private RelativeLayout invoiceLayout;
    private TextView invoiceContentText;
    private EditText remarkEdit;
    private ImageView remarkDeleteIcon;
    private RecyclerView subtotalRecyclerView;
    private LinearLayout presaleLayout;
    private TextView bargainMoneyDesText;
    private TextView bargainMoneyText;
    private TextView tailMoneyDesText;
    private TextView tailMoneyText;
    private TextView presaleCreditDesText;
    private ImageView presaleChoiceIcon;
    private ImageView presaleNoticeIcon;
    private TextView confirmButton;
    private TextView needPayText;
    private TextView usePointText;
    //已选商品数量
    private TextView selectedProductNumText;

    //******************预售信息**********//
    private int presaleOrder;

    private boolean agreementChecked;//定金买卖协议是否同意

    /*************************地址信息，订单信息及底部**********************************/


    private OrderHandler orderHandler;
    /**
     * Latest server view of the order, replaced on every refresh. Point, address, invoice and
     * submit actions read it; point and address actions refuse to run while it is still null, and
     * submit then sends a null cart id.
     */
    private PrePlaceOrderProcessResp prePlaceOrderResp;

    /**
     * Tax number returned by the invoice screen. It is null until that screen has returned once,
     * and it is handed back to the same screen on the next open.
     */
    private String taxNum;

    /**
     * Overlay used while loading and on failure. Tapping it calls reload, which repeats initData.
     */
    EmptyLayout errorLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Login is checked before any layout work. When logged out it starts the login screen and
        // calls finish, which only marks the activity for closing, so the setup below still
        // executes.
        checkLogin();
        setContentView(R.layout.activity_mall_balance_account_new);
        // Reports this checkout screen view to the analytics helper along with the current user
        // id.
        SensorsAnalyticsUtils.getInstance(this).trackViewScreen("结算中心","结算中心","store.m.shop.example/click/functionId=toMallBalanceAccount","结算中心",false,null,null,"商城",null,null,null, UserManager.getInstance().getUserId(),null,null,0,null,null);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); //一开始就隐藏键盘
        // These calls must run in this order. initViews creates errorLayout, which initData
        // changes. findViews creates orderHandler and inflates the footer whose layout
        // bindClickListeners wires. initData comes last because its callback binds into all of
        // these views.
        initViews();
        findViews();
        initTitle();
        bindClickListeners();
        initData();
    }

    /**
     * Takes the store id from the intent, sets the overlay to type 2 and starts the pre-order
     * request. reload reaches this same path when the overlay is tapped.
     */
    private void initData() {
        Intent intent = getIntent();
        storeId = intent.getStringExtra("storeId");
        errorLayout.setErrorType(2);
        loadPrePlaceOrder(storeId);
    }

    /**
     * Requests order/prePlaceOrder with storeId as the only parameter. The callback either shows
     * the server message or stores the response and binds it directly, without going through
     * orderHandler.
     */
    private void loadPrePlaceOrder(String storeId){
        Map<String, String> params = new HashMap<String, String>();
        params.put("storeId", storeId);
        try {
            ApiClient.getInstance().request(HostType.MALL_HOST.ordinal(), "order/prePlaceOrder", this, params, PrePlaceOrderProcessResp.class, new ApiCallback<PrePlaceOrderProcessResp>() {

                @Override
                public void onError(Exception e, int erroCode) {
                    // A network failure switches the overlay to type 1. It stays there until the
                    // user taps it to reload.
                    if (context != null && errorLayout != null) {
                        errorLayout.setErrorType(1);
                    }
                }

                @Override
                public void onSuccess(PrePlaceOrderProcessResp resp) {
                    if (context == null) return;
                    // State 0 is treated as a rejected request. The server's msg is shown with
                    // overlay type 5, and a fixed parameter-error text is used when msg is null.
                    if(resp.getState()==0){
                        if(errorLayout!=null) {
                            errorLayout.setNoDataContent(resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg());
                            errorLayout.setErrorType(5);
                        }
                    }else {
                        if(errorLayout!=null) {
                            errorLayout.hide();
                        }
                        // The response, presale flag, cart and child carts are stored before
                        // binding, because the binders read these fields rather than the response
                        // argument.
                        prePlaceOrderResp = resp;
                        presaleOrder = prePlaceOrderResp.getPresaleOrder();
                        cart = resp.getCart();
                        childCarts = cart.getChildCarts();
                        // firstChildCart is set only when at least one child cart exists. The
                        // binders that bindOrderData calls read firstChildCart without null
                        // checks.
                        if(childCarts.size()>0){
                            firstChildCart = childCarts.get(0);
                            entries = firstChildCart.getEntries();
                            // The footer count check stops a reload from attaching a second
                            // footer. With three or more entries, the footer's toggle switches the
                            // adapter between two rows and all rows.
                            if(entries.size()>2 && productListView.getFooterViewsCount()==0){
                                productListView.addFooterView(footView);
                            }
                        }
                        if (null != cart) {
                            bindOrderData(resp);
                            // Invoice text is set after the full bind and depends only on the
                            // cart's notPrintReceipt flag.
                            updateInvoiceText();
                        }
                    }
                }
            });
        }catch (Exception e){
            // Only exceptions thrown while issuing the request land here. The screen has no data
            // to show, so it shows a toast and closes itself.
            Toast.makeText(context,"网络失败！",Toast.LENGTH_SHORT).show();
            finish();
            e.printStackTrace();
        }
    }

    /**
     *未开发票逻辑改变
     */
    private void updateInvoiceText(){
        // A flag of 1 shows that invoices are not supported for these goods. Any other value shows
        // the not-invoiced label, which an invoice-screen result later overwrites.
        if(cart.getNotPrintReceipt() == 1) {
            invoiceContentText.setText("该订单商品暂不支持开发票");
        } else {
            invoiceContentText.setText("未开票");
        }
    }

    private void findViews() {
        // The handler is created here, on the thread running onCreate. Every network callback
        // except the first load posts its result to it.
        orderHandler = new OrderHandler();
        backIcon = (ImageView)findViewById(R.id.back);
        // The title id comes from a library's R class rather than this app's R.
        titleText = (TextView)findViewById(com.djjie.mvpluglib.R.id.title);
        prepareButton = (TextView)findViewById(R.id.bt_prepare);

        nameAddressLayout = (LinearLayout)findViewById(R.id.rl_nameaddress);
        addressBalanceLayout = (LinearLayout)findViewById(R.id.address_balance_ll);
        nameText = (TextView)findViewById(R.id.name);
        phoneText = (TextView)findViewById(R.id.phone);
        addressText = (TextView)findViewById(R.id.tv_address);
        chooseAddressText = (TextView)findViewById(R.id.chooseaddress);

        singleCartTopLayout = (RelativeLayout)findViewById(R.id.single_cart_top_rl);
        singleCartIconText = (TextView)findViewById(R.id.single_cart_iv);
        singleCartTitleText = (TextView)findViewById(R.id.single_cart_title);
        singleCartProductNumText = (TextView)findViewById(R.id.single_cart_product_number);

        productListView = (ChildListView)findViewById(R.id.lv_products);
        // The footer is inflated without a parent. Its two views are looked up on the footer
        // itself, since it is not part of the activity layout until added to the list.
        footView = getLayoutInflater().inflate(R.layout.mall_balance_account_foot, null);
        lookAllProductText = (TextView)footView.findViewById(R.id.look_all_product);
        lookAllProductLayout = (LinearLayout)footView.findViewById(R.id.look_all_product_ll);

        presaleFirstLayout = (RelativeLayout)findViewById(R.id.rl_presale_first);
        presaleFirstDesText = (TextView)findViewById(R.id.des_presale_first);
        presaleFirstPriceText = (TextView)findViewById(R.id.tv_presale_first_price);
        presaleSecondLayout = (RelativeLayout)findViewById(R.id.rl_presale_second);
        presaleSecondDesText = (TextView)findViewById(R.id.des_presale_second);
        presaleSecondPriceText = (TextView)findViewById(R.id.tv_presale_second_price);
        presaleLine = findViewById(R.id.presale_line);

        wholeGiftLayout = (RelativeLayout)findViewById(R.id.rl_wholegift);
        giftCountText = (TextView)findViewById(R.id.des_wholegiftsize);
        giftRecyclerView = (RecyclerView)findViewById(R.id.rv_mall_balance_account_wholegift);
        // Uses a vertical linear manager, the same as the subtotal list. Nested scrolling for both
        // lists is switched off later, in their binders.
        giftRecyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));

        benefitTicketLayout = (RelativeLayout)findViewById(R.id.rl_benefitticket);
        benefitNoText = (TextView)findViewById(R.id.benefitno);
        benefitTicketText = (TextView)findViewById(R.id.benefitticket);
        voucherLine = findViewById(R.id.vocher_line);
        freightFeeLayout = (RelativeLayout)findViewById(R.id.rl_deliverfee);
        freightNumText = (TextView)findViewById(R.id.tv_freight_num);
        freightQuestionIcon = (ImageView)findViewById(R.id.iv_question);
        freightCannotUseText = (TextView)findViewById(R.id.tv_cannot_use);
        freightArrowIcon = (ImageView)findViewById(R.id.iv);
        deliveryFeeText = (TextView)findViewById(R.id.deliverfee);
        payMoneyText = (TextView)findViewById(R.id.paymoney);
        creditLayout = (RelativeLayout)findViewById(R.id.rl_credit);
        creditChoiceIcon = (ImageView)findViewById(R.id.credit_choice);
        creditNoticeIcon = (ImageView)findViewById(R.id.iv_notice);
        creditText = (TextView)findViewById(R.id.credit);
        creditTotalText = (TextView)findViewById(R.id.credit_total);
        creditCanUseText = (TextView)findViewById(R.id.credit_canuse);
        creditTotalDes1Text = (TextView)findViewById(R.id.credit_total_des1);
        creditTotalDes2Text = (TextView)findViewById(R.id.credit_total_des2);
        creditTotalDes3Text = (TextView)findViewById(R.id.credit_total_des3);
        invoiceLayout = (RelativeLayout)findViewById(R.id.rl_invoice);
        invoiceContentText = (TextView)findViewById(R.id.tv_invoice_content);
        remarkEdit = (EditText)findViewById(R.id.inputremark);
        remarkDeleteIcon = (ImageView)findViewById(R.id.textdelete);
        subtotalRecyclerView = (RecyclerView)findViewById(R.id.mall_balance_rv);
        subtotalRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false));
        presaleLayout = (LinearLayout)findViewById(R.id.ll_presale);
        bargainMoneyDesText = (TextView)findViewById(R.id.des_bargain_money);
        bargainMoneyText = (TextView)findViewById(R.id.tv_bargain_money);
        tailMoneyDesText = (TextView)findViewById(R.id.des_tail_money);
        tailMoneyText = (TextView)findViewById(R.id.tv_tail_money);
        presaleCreditDesText = (TextView)findViewById(R.id.des_presale_credit);
        presaleChoiceIcon = (ImageView)findViewById(R.id.presale_choice);
        presaleNoticeIcon =(ImageView) findViewById(R.id.iv_presale_notice);
        confirmButton = (TextView)findViewById(R.id.confirm);
        needPayText = (TextView)findViewById(R.id.needpay);
        usePointText = (TextView)findViewById(R.id.tv_usepoint);
        selectedProductNumText = (TextView)findViewById(R.id.has_selected_product_num);
    }

    private void initTitle() {
        // The shared title bar's prepare button is hidden; only the title text is set.
        prepareButton.setVisibility(View.GONE);
        titleText.setText("结算中心");
    }

    private void bindClickListeners() {
        // Only these six views route to onClick. The remark delete icon has a case in onClick but
        // is not registered here.
        backIcon.setOnClickListener(this);
        nameAddressLayout.setOnClickListener(this);
        lookAllProductLayout.setOnClickListener(this);
        creditChoiceIcon.setOnClickListener(this);
        invoiceLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Renders one response into every section. It runs on the first load and for every handler
     * message carrying a refreshed response, so each binder runs repeatedly on the same views. A
     * null response only shows a failure toast.
     */
    private void bindOrderData(final PrePlaceOrderProcessResp resp) {
        if (resp == null) {
            Toast.makeText(this, "订单生成失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Cart, child carts and firstChildCart are derived again here, because handler paths pass
        // responses that loadPrePlaceOrder never saw. With an empty child-cart list, the previous
        // firstChildCart stays in place.
        if (null != resp && null != resp.getCart()) {
            cart = resp.getCart();
            childCarts = cart.getChildCarts();
            if(childCarts.size()>0){
                firstChildCart = childCarts.get(0);
                entries = firstChildCart.getEntries();
            }
        }

        // Sections bind top to bottom. bindPresaleInfo runs near the end, and on every rebind of a
        // presale order it resets the confirm button and the agreement flag.
        bindAddress(resp);
        bindStoreInfo();

        bindProductList();
        bindGiftInfo();
        bindVoucherInfo();
        bindFreightInfo();

        bindTotalAmount();
        bindPointInfo();

        bindRemarkInput();
        bindSubtotalList();
        bindPresaleInfo();

        bindBottomInfo();
    }

    private void bindAddress(PrePlaceOrderProcessResp resp){
        // With a default address, its id is kept for the picker, and the name, phone and prefixed
        // address replace the choose-address prompt. Without one, only the prompt shows and
        // defaultAddressId keeps its previous value.
        if(resp.getDefaultAddress()!=null){
            defaultAddressId = resp.getDefaultAddress().getId();
            chooseAddressText.setVisibility(View.GONE);
            addressBalanceLayout.setVisibility(View.VISIBLE);
            nameText.setText(resp.getDefaultAddress().getReceiverName());
            phoneText.setText(resp.getDefaultAddress().getPhoneNumber());
            addressText.setText("地址："+resp.getDefaultAddress().getAddress());
        }else{
            addressBalanceLayout.setVisibility(View.GONE);
            chooseAddressText.setVisibility(View.VISIBLE);

        }
    }

    private void bindStoreInfo(){
        //第一个子购物车信息
        if(null != firstChildCart){
            // A store image string equal to one of the two marker strings gets the orange badge,
            // and any other non-empty string gets the green one. The store name is set only when
            // an image string exists. The count line, for example 共3件 for three selected items, is
            // set whenever a first child cart exists.
            String storeImage = firstChildCart.getStoreImage();
            String storeName = firstChildCart.getStoreName();
            if(!TextUtils.isEmpty(storeImage)){
                if("良".equals(storeImage)|| "预".equals(storeImage)){
                    singleCartIconText.setText(storeImage);
                    singleCartIconText.setBackgroundResource(R.drawable.shap_orangebutton);
                }else{
                    singleCartIconText.setText(storeImage);
                    singleCartIconText.setBackgroundResource(R.drawable.shap_greenbutton);
                }
                singleCartTitleText.setText(storeName);
            }
            singleCartProductNumText.setText("共"+firstChildCart.getHasSelectedCount() + "件");
        }
    }

    private void bindProductList(){
        // A new adapter is built on every bind, so a refresh discards any expand or collapse
        // choice made on the previous adapter.
        productAdapter = new BalanceAccountAdapter2(context, entries);
        productListView.setAdapter(productAdapter);
    }

    private void bindGiftInfo(){
        // Gifts show only for a non-null, non-empty list: two gift products show the row and both
        // items, while an empty list hides both the row and its recycler.
        giftRecyclerView.setNestedScrollingEnabled(false);
        giftCountText.setText(firstChildCart.getGiftCount());
        List<ProductInfo> giftProducts = firstChildCart.getGiftProducts();
        if(giftProducts!=null) {
            giftRecyclerView.setAdapter(new BalanceWholeGiftAdapter(context, giftProducts));
            if (firstChildCart.getGiftProducts().size() > 0) {
                giftRecyclerView.setVisibility(View.VISIBLE);
                wholeGiftLayout.setVisibility(View.VISIBLE);
            } else {
                giftRecyclerView.setVisibility(View.GONE);
                wholeGiftLayout.setVisibility(View.GONE);
            }
        }else{
            wholeGiftLayout.setVisibility(View.GONE);
        }
    }

    private void bindVoucherInfo(){
        // Two passes decide the coupon row. The first sets the label from notUseVoucher and the
        // applied voucher. The second sets visibility from the available count, so a row marked
        // unusable reappears whenever availableVoucherSize is non-zero.
        final Voucher appliedVoucher = firstChildCart.getAppliedVoucher();
        final int notUseVoucher = firstChildCart.getNotUseVoucher();

        if(notUseVoucher == 1){
            benefitTicketText.setText("该订单商品暂不支持使用优惠券");
            benefitTicketLayout.setVisibility(View.GONE);
            voucherLine.setVisibility(View.GONE);
        }else{
            benefitTicketLayout.setVisibility(View.VISIBLE);
            voucherLine.setVisibility(View.VISIBLE);
            //判断是否使用
            if(null == appliedVoucher){
                benefitTicketText.setText("未使用");
            }else{
                benefitTicketText.setText("已抵用"+appliedVoucher.getAmount() + "元");
            }
        }
        //现优惠券可用数量
        int availableVoucherSize = firstChildCart.getAvailableVoucherSize();
        // Example: with 3 available and no applied voucher, the count reads 3张优惠券可用. With
        // notUseVoucher 0 and an applied voucher, it reads 已选1张优惠券 whatever the count.
        if(availableVoucherSize!=0){
            benefitTicketLayout.setVisibility(View.VISIBLE);
            voucherLine.setVisibility(View.VISIBLE);
            benefitNoText.setVisibility(View.VISIBLE);
            if(notUseVoucher==0 && appliedVoucher!=null){
                benefitNoText.setText("已选1张优惠券");
            }else {
                benefitNoText.setText(availableVoucherSize + "张优惠券可用");
            }
        }else{
            benefitTicketLayout.setVisibility(View.GONE);
            voucherLine.setVisibility(View.GONE);
            benefitNoText.setVisibility(View.GONE);
        }
        // The listener captures the values from this bind. A tap opens the coupon chooser with
        // request code 1, passing storeId as cartId and the applied voucher id if there is one.
        // Nothing happens when notUseVoucher is 1.
        benefitTicketLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(notUseVoucher != 1) {
                    Intent intent = new Intent(context, ChooseBenefitActivity.class);
                    intent.putExtra("cartId",storeId);
                    if(null != appliedVoucher){
                        intent.putExtra("appliedvoucherId",appliedVoucher.getId());
                    }
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    private void bindFreightInfo(){
        // moreFreightVoucher selects one of three modes. 1 shows the count and the arrow. 2 shows
        // a question icon that opens a reason dialog. 0 hides all four extra views. Any other
        // value changes only the fee text, which is always set as ¥ plus the delivery fee.
        int moreFreightVoucher = firstChildCart.getMoreFreightVoucher();
        int availableFreightVoucherSize = firstChildCart.getAvailableFreightVoucherSize();
        boolean useFreightVoucher = firstChildCart.isUseFreightVoucher();
        deliveryFeeText.setText("¥"+ firstChildCart.getDeliveryFee());

        if(moreFreightVoucher == 1){//可使用运费券
            freightNumText.setVisibility(View.VISIBLE);
            freightArrowIcon.setVisibility(View.VISIBLE);
            freightQuestionIcon.setVisibility(View.GONE);
            freightCannotUseText.setVisibility(View.GONE);
            if(availableFreightVoucherSize>0){
                // Attached only when at least one freight voucher is available. The chooser gets
                // the first child cart's own id as cartId (the coupon chooser gets storeId
                // instead), plus the applied freight voucher id if present, with request code 4.
                freightFeeLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,ChooseFreightActivity.class);
                        if(childCarts.get(0)!=null && childCarts.get(0).getAppliedFreightVoucher()!=null){
                            intent.putExtra("appliedvoucherId",childCarts.get(0).getAppliedFreightVoucher().getId());
                        }
                        intent.putExtra("cartId",childCarts.get(0).getId());
                        startActivityForResult(intent,4);
                    }
                });
            }
            // A used voucher takes priority over the count. For example, 2 available and none used
            // gives 2运费券可用 with the prefix count; none used and none available leaves the text as
            // it was.
            if(useFreightVoucher){
                freightNumText.setText("已选1张运费券");
            }else if(availableFreightVoucherSize>0){
                freightNumText.setText(availableFreightVoucherSize + "张运费券可用");
            }
        }else if(moreFreightVoucher == 2){//不可使用运费券
            freightNumText.setVisibility(View.GONE);
            freightArrowIcon.setVisibility(View.GONE);
            freightQuestionIcon.setVisibility(View.VISIBLE);
            freightCannotUseText.setVisibility(View.VISIBLE);
            freightFeeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built on each tap. Its inner views are looked up after show(),
                    // once the dialog has installed the inflated layout. The button only dismisses
                    // the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    View alertView = getLayoutInflater().inflate(R.layout.freight_voucher, null);
                    builder.setView(alertView);
                    final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_corner);
                    dialog.show();
                    Button confim_button = (Button) dialog.findViewById(R.id.freight_voucher);
                    TextView freightVoucherText = (TextView) dialog.findViewById(R.id.tv_freight_voucher);
                    freightVoucherText.setText(firstChildCart.getCannotUseFreightVoucherReason());

                    confim_button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }else if(moreFreightVoucher == 0){//0 不再显示运费券按钮和文字
            freightQuestionIcon.setVisibility(View.GONE);
            freightCannotUseText.setVisibility(View.GONE);
            freightNumText.setVisibility(View.GONE);
            freightArrowIcon.setVisibility(View.GONE);
        }
    }

    private void bindPointInfo(){
        // notUsePoint 1 hides the points row and 0 shows it; other values leave visibility
        // unchanged. Take 500 total points, 300 usable, worth 3.00. With points unused the line
        // reads 共500积分，可用300积分，抵 ¥3.00. With points used, the total is hidden and it reads
        // 已使用300积分，抵 ¥3.00. Presale orders say 抵尾款 instead of 抵.
        int totalSalePoints = prePlaceOrderResp.getTotalSalePoints();
        int availabeSalePoints = cart.getAvailabeSalePoints();
        String availableSalePointsToMoney = cart.getAvailableSalePointsToMoney();
        //NotUsePoint (0,1) 0标识1禁用
        if(cart.getNotUsePoint()==1){
            creditLayout.setVisibility(View.GONE);
        }else if(cart.getNotUsePoint()==0){
            creditLayout.setVisibility(View.VISIBLE);
            creditChoiceIcon.setEnabled(true);
            if(cart.getUseSalePoints()==0){
                creditChoiceIcon.setSelected(false);
                creditNoticeIcon.setVisibility(View.GONE);
                creditTotalDes1Text.setVisibility(View.VISIBLE);
                creditTotalText.setVisibility(View.VISIBLE);
                creditTotalDes1Text.setText("共");
                creditTotalText.setText(""+totalSalePoints);
                creditTotalDes2Text.setText("积分，可用");
                creditCanUseText.setText(""+availabeSalePoints);
                if(presaleOrder == 1){
                    creditTotalDes3Text.setText("积分，抵尾款");
                }else{
                    creditTotalDes3Text.setText("积分，抵");
                }
                creditText.setText("¥"+availableSalePointsToMoney);
                // While points are unused, the row itself is disabled. Switching points on goes
                // through creditChoiceIcon, which onClick handles.
                creditLayout.setEnabled(false);
            }else{
                creditChoiceIcon.setSelected(true);
                // Only when the cart gives a reason for not using all points does the notice icon
                // appear and the row become tappable to show that reason in a dialog. The
                // point_use layout reuses the freight dialog's view ids.
                if(!TextUtils.isEmpty(cart.getCannotUseAllPointReason())){
                    creditNoticeIcon.setVisibility(View.VISIBLE);
                    creditTotalDes1Text.setVisibility(View.GONE);
                    creditTotalText.setVisibility(View.GONE);
                    creditTotalDes2Text.setText("已使用");
                    creditCanUseText.setText(""+availabeSalePoints);
                    if(presaleOrder == 1){
                        creditTotalDes3Text.setText("积分，抵尾款");
                    }else{
                        creditTotalDes3Text.setText("积分，抵");
                    }
                    creditText.setText("¥"+availableSalePointsToMoney);
                    creditLayout.setEnabled(true);
                    creditLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MallBalanceAccountActivity_new.this);
                            View alertView = getLayoutInflater().inflate(R.layout.point_use, null);
                            builder.setView(alertView);
                            final AlertDialog dialog = builder.create();
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_corner);
                            dialog.show();
                            Button confim_button = (Button) dialog.findViewById(R.id.freight_voucher);
                            TextView freightVoucherText = (TextView) dialog.findViewById(R.id.tv_freight_voucher);
                            freightVoucherText.setText(cart.getCannotUseAllPointReason());

                            confim_button.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                }else{
                    // Points in use with no reason: the same used-points wording, without touching
                    // the notice icon or the row's listener.
                    creditTotalDes1Text.setVisibility(View.GONE);
                    creditTotalText.setVisibility(View.GONE);
                    creditTotalDes2Text.setText("已使用");
                    creditCanUseText.setText(""+availabeSalePoints);
                    if(presaleOrder == 1){
                        creditTotalDes3Text.setText("积分，抵尾款");
                    }else{
                        creditTotalDes3Text.setText("积分，抵");
                    }
                    creditText.setText("¥"+availableSalePointsToMoney);
                }
            }
        }
    }

    private void bindTotalAmount(){
        // Shows the first child cart's total, while the bottom bar shows the top-level cart's
        // amounts.
        payMoneyText.setText("¥"+firstChildCart.getTotalAmount());
    }

    /**
     * 备注
     */
    private void bindRemarkInput() {
        //备注输入框内容改变
        remarkEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // The delete icon is visible exactly while the remark has text. Each rebind adds
                // another watcher to the same EditText, and every watcher sets the same
                // visibility.
                if(!("".equals(s.toString()))){
                    remarkDeleteIcon.setVisibility(View.VISIBLE);
                }else{
                    remarkDeleteIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 小计信息
     */
    private void bindSubtotalList(){
        subtotalRecyclerView.setNestedScrollingEnabled(false);
        // Rows come straight from the response's subtotal list, through a new adapter on each
        // bind.
        subtotalRecyclerView.setAdapter(new BalanceAdapter(context,prePlaceOrderResp.getSubtotalList()));
    }

    private void bindPresaleInfo(){
        // For presaleOrder 1, a non-null presale list must hold at least five entries, read by
        // position. 0 and 1 fill the two description rows (2 - 1 is index 1). 2 and 3 fill the
        // deposit and balance lines. 4 gives the agreement label, and its value is the link opened
        // by the notice icon when non-empty. A null list leaves the presale views unchanged.
        if(presaleOrder == 1){
            final List<PrePlaceOrderSubtotal> presaleInfoList = prePlaceOrderResp.getPresaleBalanceInfo();
            if(presaleInfoList!=null) {
                //预售描述信息
                presaleFirstLayout.setVisibility(View.VISIBLE);
                presaleSecondLayout.setVisibility(View.VISIBLE);
                presaleLine.setVisibility(View.VISIBLE);
                presaleFirstDesText.setText(presaleInfoList.get(0).getParamName());
                presaleFirstPriceText.setText(presaleInfoList.get(0).getParamValue());
                presaleSecondDesText.setText(presaleInfoList.get(1).getParamName());
                presaleSecondPriceText.setText(presaleInfoList.get(2 - 1).getParamValue());
                presaleLayout.setVisibility(View.VISIBLE);
                bargainMoneyDesText.setText(presaleInfoList.get(2).getParamName());
                bargainMoneyText.setText(presaleInfoList.get(2).getParamValue());
                tailMoneyDesText.setText(presaleInfoList.get(3).getParamName());
                tailMoneyText.setText(presaleInfoList.get(3).getParamValue());
                presaleCreditDesText.setText(presaleInfoList.get(4).getParamName());
                final String noticeUrl = presaleInfoList.get(4).getParamValue();
                //点击跳转
                presaleNoticeIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!TextUtils.isEmpty(noticeUrl)){
                            JumpUtils.jumpToUrl(MallBalanceAccountActivity_new.this,noticeUrl,"");
                        }
                    }
                });
                // Each bind of a presale order disables the confirm button and clears the
                // agreement. After any refresh the user must tick the agreement again before
                // submitting.
                confirmButton.setEnabled(false);
                confirmButton.setBackgroundColor(Color.parseColor("#dddddd"));
                agreementChecked = false;
                presaleChoiceIcon.setBackgroundResource(R.drawable.off);
                // The choice icon flips the icon image, the button's enabled state and colour, and
                // agreementChecked together. The first tap turns all three on, and a second tap
                // turns them back off.
                presaleChoiceIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!agreementChecked){
                            presaleChoiceIcon.setBackgroundResource(R.drawable.on);
                            confirmButton.setEnabled(true);
                            confirmButton.setBackgroundColor(Color.parseColor("#e94715"));
                            agreementChecked = true;

                        }else if(agreementChecked){
                            presaleChoiceIcon.setBackgroundResource(R.drawable.off);
                            confirmButton.setEnabled(false);
                            confirmButton.setBackgroundColor(Color.parseColor("#dddddd"));
                            agreementChecked = false;
                        }
                    }
                });
            }
        }else{
            // Non-presale orders hide the presale sections; the confirm button's state is not
            // changed here.
            presaleFirstLayout.setVisibility(View.GONE);
            presaleSecondLayout.setVisibility(View.GONE);
            presaleLayout.setVisibility(View.GONE);
            presaleLine.setVisibility(View.GONE);
        }
    }

    private void bindBottomInfo(){
        // The bottom bar reads from the top-level cart: the selected count, the amount to pay, and
        // the points used.
        selectedProductNumText.setText(""+ cart.getHasSelectedOrderCount());
        needPayText.setText("¥"+ cart.getNeedPaidAmount());
        usePointText.setText("消耗积分 ："+ cart.getTotalUsedPointAmount());
    }

    public void initViews() {
        // Only fetches the overlay, which must exist before initData sets its type. A tap on it
        // reruns initData.
        errorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        errorLayout.setOnLayoutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
    }

    public void reload() {
        initData();
    }

    private void checkLogin() {
        // Uses the application helper's login state. finish follows startActivity, so the login
        // screen replaces this one in the back stack.
        if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
            // 未登陆
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }


    @Override
    protected void onResume() {
        // onResume starts page timing and onPause ends it, both with the same page id, so every
        // visible stretch is timed.
        super.onResume();
        // 页面统计
        AnalticUtils.getInstance(this).onPageStart(1042);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // 页面统计
        AnalticUtils.getInstance(this).onPageEnd(1042);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.textdelete://备注删除
                // Clears the remark, which fires the watcher that also hides the icon.
                remarkEdit.setText(null);
                remarkDeleteIcon.setVisibility(View.GONE);
                break;
            case R.id.confirm:
                //提交订单
                submitOrder();
                break;
            case R.id.rl_nameaddress://地址选择
                Intent addressIntent = new Intent(this, ReceiverAddressActivity_new.class);
                addressIntent.putExtra("isMall", true);
                addressIntent.putExtra("source",1);
                addressIntent.putExtra("defaultAddressId", defaultAddressId);
                startActivityForResult(addressIntent, 0);
                break;
            case R.id.credit_choice:
                // A selected icon means points are in use, so the tap asks the server to stop
                // ("0"); otherwise it asks to use them ("1"). The progress shown here is dismissed
                // by usePoints' callbacks or by its no-cart branch. The icon's selected state
                // changes only when the refreshed response is bound.
                if(creditChoiceIcon.isSelected()){
                    showProgress();
                    usePoints("0");
                }else{
                    showProgress();
                    usePoints("1");
                }
                break;
            case R.id.rl_invoice://发票
                // Opens the invoice editor only when a response exists and its cart allows
                // invoices. The current receipt goes across as Gson JSON, with taxNum, storeId as
                // cartId and the presale flag as text such as "1", using request code 2.
                if(prePlaceOrderResp != null){
                    SmallCart cart = prePlaceOrderResp.getCart();
                    if(cart!=null && cart.getNotPrintReceipt() != 1){
                        ReceiptInfo receipt = cart.getReceipt();
                        Gson gson = new Gson();
                        String json = gson.toJson(receipt);
                        Intent invoiceIntent = new Intent(this, InvoiceActivity.class);
                        invoiceIntent.putExtra("taxNum", taxNum);
                        invoiceIntent.putExtra("cartId", storeId);
                        invoiceIntent.putExtra("receiptToGson", json);
                        invoiceIntent.putExtra("presaleOrNot",String.valueOf(presaleOrder));
                        startActivityForResult(invoiceIntent, 2);
                    }
                }
                break;
            case R.id.look_all_product_ll:
                // Toggles the product list between two rows and all entries. With five entries, a
                // count of 2 switches to five rows and the collapse label. Any other count returns
                // to two rows and the show-all label.
                if(productAdapter.getCount()==2){
                    productAdapter.setMaxCount(entries.size());
                    lookAllProductText.setText("收起部分");
                    productAdapter.notifyDataSetChanged();
                }else{
                    productAdapter.setMaxCount(2);
                    lookAllProductText.setText("查看全部");
                    productAdapter.notifyDataSetChanged();
                }
                break;

        }
    }

    private void submitOrder() {
        Map<String, String> params = new HashMap<String, String>();
        // An empty remark is left out of the params. cartId comes from the top-level cart, and is
        // null when no response has arrived.
        String s = remarkEdit.getText().toString();
        if (!"".equals(s)) {
            params.put("remark", s);
        }
        params.put("cartId", prePlaceOrderResp == null || prePlaceOrderResp.getCart() == null ? null : prePlaceOrderResp.getCart().getId());
        showProgress();
        try {
            ApiClient.getInstance().request(HostType.MALL_HOST.ordinal(), "order/orderPlaced", this, params, PlaceOrderResp.class, new ApiCallback<PlaceOrderResp>() {

                @Override
                public void onError(Exception e, int erroCode) {
                    if (context != null) {
                        dismissProgress();
                        Log.i("networkfail","网络连接失败！");
                    }
                }

                @Override
                public void onSuccess(PlaceOrderResp obj) {
                    if (context != null) {
                        // A state 0 order ends the progress and shows the server's message,
                        // leaving the user on this screen.
                        if(obj.getState()==0){
                            dismissProgress();
                            Toast.makeText(MallBalanceAccountActivity_new.this, obj.getMsg(), Toast.LENGTH_SHORT).show();
                        }else {
                            // On success an analytics event is logged with the user id. Message 1
                            // then hands the result to orderHandler, which dismisses the progress
                            // after starting the next screen.
                            String uid = UserManager.getInstance().getUserId();
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("userId", uid);
                            AnalticUtils.getInstance(MallBalanceAccountActivity_new.this).onEvent(10421001, map);
                            Message message = orderHandler.obtainMessage();
                            message.what = 1;
                            message.obj = obj;
                            orderHandler.sendMessage(message);
                            Log.i("networksuccess", "网络请求成功!");
                        }
                    }
                }

            });
        }catch (Exception e){
            dismissProgress();
            e.printStackTrace();
        }
    }

    private void setDeliveryAddress(String addressId){
        // Sends order/deliveryAddressSet with the chosen address id. A successful response goes to
        // the handler as message 3 for a full rebind. A state 0 response only clears the progress,
        // so the old address stays on screen.
        if(prePlaceOrderResp==null){
            Toast.makeText(this,"设置失败，请重试！",Toast.LENGTH_SHORT).show();
        }else{
            showProgress();
            Map<String, String> params = new HashMap<String, String>();
            params.put("cartId", prePlaceOrderResp == null || prePlaceOrderResp.getCart() == null ? null : prePlaceOrderResp.getCart().getId());
            params.put("addressId",addressId);
            try {
                ApiClient.getInstance().request(HostType.MALL_HOST.ordinal(), "order/deliveryAddressSet", this, params, PrePlaceOrderProcessResp.class, new ApiCallback<PrePlaceOrderProcessResp>() {
                    @Override
                    public void onError(Exception e, int erroCode) {
                        dismissProgress();
                        if (context != null) {
                            Log.i("networkfail","网络连接失败！");
                        }
                    }

                    @Override
                    public void onSuccess(PrePlaceOrderProcessResp obj) {
                        dismissProgress();
                        if(context!=null && obj.getState()!=0){
                            Message message = orderHandler.obtainMessage();
                            message.what = 3;
                            message.obj = obj;
                            orderHandler.sendMessage(message);
                            Log.i("networksuccess", "网络请求成功!");
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     *是否同意定金买卖协议协议判断
     */
    public void updateConfirmButton(int needPaidAmount) {
        // Any positive amount disables the button. Zero or less enables it only when
        // agreementChecked is true, and otherwise leaves it as it was. For example, 0 with the
        // agreement ticked enables it, and 5 disables it regardless.
        if (needPaidAmount > 0) {
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundColor(Color.parseColor("#dddddd"));
        }else if(agreementChecked){
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundColor(Color.parseColor("#e94715"));
        }
    }

    private void usePoints(String useSalePoint){
        // Sends order/salePointUsed with the cart id, the "1" or "0" choice and presaleOrder as
        // text. Message 2 rebinds on success. A state 0 response is dropped after the progress
        // ends, leaving the icon as it was.
        if(prePlaceOrderResp!=null && prePlaceOrderResp.getCart()!=null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("cartId", prePlaceOrderResp.getCart().getId());
            params.put("useSalePoint", useSalePoint);
            params.put("presaleOrNot",String.valueOf(presaleOrder));
            try {
                ApiClient.getInstance().request(HostType.MALL_HOST.ordinal(), "order/salePointUsed", this, params, PrePlaceOrderProcessResp.class, new ApiCallback<PrePlaceOrderProcessResp>() {
                    @Override
                    public void onError(Exception e, int erroCode) {
                        if (context != null) {
                            dismissProgress();
                            Log.i("networkfail","网络连接失败！");
                        }
                    }

                    @Override
                    public void onSuccess(PrePlaceOrderProcessResp obj) {
                        if(context!=null){
                            dismissProgress();
                            if(obj.getState()==0) return;
                            Message message = orderHandler.obtainMessage();
                            message.what = 2;
                            message.obj = obj;
                            orderHandler.sendMessage(message);
                            Log.i("networksuccess", "网络请求成功!");
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            dismissProgress();
            Toast.makeText(this,"使用积分失败，请重试！",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs results on the thread that created it. Cases 0, 2, 3 and 4 all store the response and
     * rebind; only case 1 leaves the screen.
     */
    private class OrderHandler extends Handler{
        @Override
        public void handleMessage(android.os.Message msg){
            switch (msg.what) {
                case 0:
                    PrePlaceOrderProcessResp obj0 = (PrePlaceOrderProcessResp)msg.obj;
                    prePlaceOrderResp = obj0;
                    bindOrderData(obj0);
                    break;
                /**
                 *点击提交按钮下单成功
                 */
                case 1:
                    // Builds the order-submit intent with the whole response, plus a bundle of its
                    // fields under bd. getOrderIds is cast to ArrayList because putStringArrayList
                    // takes that type.
                    PlaceOrderResp obj = (PlaceOrderResp) msg.obj;
                    Bundle b = new Bundle();
                    Intent intent = new Intent(MallBalanceAccountActivity_new.this, MallOrderSumbitActivity.class);
                    intent.putExtra("placeOrderResp", obj);
                    b.putIntArray("supportedMethods", obj.getSupportedMethods());
                    b.putStringArrayList("orderIds", (ArrayList<String>) obj.getOrderIds());
                    b.putString("createdTime", obj.getCreatedTime());
                    b.putString("expiredTime", obj.getExpiredTime());
                    b.putString("paidAmount", obj.getPaidAmount());
                    b.putInt("paymentMethod", obj.getPaymentMethod());
                    b.putString("salePointsUsed", obj.getSalePointsUsed());
                    b.putString("storeId",storeId);
                    intent.putExtra("bd", b);
                    // The ordersubmit local broadcast goes out through the application context
                    // before the next screen starts. This screen then dismisses its progress and
                    // finishes.
                    Intent intent1 = new Intent("ordersubmit");
                    LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent1);
                    startActivity(intent);
                    dismissProgress();
                    finish();
                    break;
                /**
                 *点击使用积分
                 */
                case 2:
                    PrePlaceOrderProcessResp obj2 = (PrePlaceOrderProcessResp)msg.obj;
                    prePlaceOrderResp = obj2;
                    bindOrderData(obj2);
                    break;
                /**
                 *点击收货地址
                 */
                case 3:
                    PrePlaceOrderProcessResp obj3 = (PrePlaceOrderProcessResp)msg.obj;
                    prePlaceOrderResp = obj3;
                    bindOrderData(obj3);
                    break;
                /**
                 *使用优惠券,使用运费券
                 */
                case 4:
                    PrePlaceOrderProcessResp resp = (PrePlaceOrderProcessResp)msg.obj;
                    prePlaceOrderResp = resp;
                    bindOrderData(resp);
                    break;
                default:break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored. The branch is chosen by resultCode, not by the request
        // codes used when the child screens were started.
        if (data != null) {
            switch (resultCode) {
                /**
                 *选择地址
                 */
                case 0:
                    String addressId = data.getStringExtra("addressId");
                    boolean isSelectDelete = data.getBooleanExtra("isSelectDelete", false);
                    // A deleted selection puts the row back to the choose-address prompt without
                    // any request. Otherwise a non-null, non-empty id calls setDeliveryAddress.
                    if (isSelectDelete) {
                        addressBalanceLayout.setVisibility(View.GONE);
                        chooseAddressText.setVisibility(View.VISIBLE);
                    } else if (!(null == addressId || "".equals(addressId))) {
                        setDeliveryAddress(addressId);
                    }
                    break;
                /**
                 *使用优惠券ChooseBenefitActivity Activity 返回值
                 */
                case 1:
                    // The coupon chooser returns a full response as JSON under its own key. It is
                    // rebound through message 4, the same path the freight result uses.
                    String prePlaceOrderProcessRespToJson2 = data.getStringExtra("prePlaceOrderProcessRespToGson2");
                    Gson g2 = new Gson();
                    PrePlaceOrderProcessResp resp2 = g2.fromJson(prePlaceOrderProcessRespToJson2,PrePlaceOrderProcessResp.class);
                    Message message2 = orderHandler.obtainMessage();
                    message2.what = 4;
                    message2.obj = resp2;
                    orderHandler.sendMessage(message2);
                    break;
                /**
                 *编辑发票信息返回值
                 */
                case 2:
                    String prePlaceOrderProcessRespToGson = data.getStringExtra("prePlaceOrderProcessRespToGson");
                    Gson g = new Gson();
                    // The invoice result replaces prePlaceOrderResp without rebinding, so on
                    // screen only the invoice text changes, and taxNum is kept for the next
                    // invoice open.
                    prePlaceOrderResp = g.fromJson(prePlaceOrderProcessRespToGson,PrePlaceOrderProcessResp.class);
                    taxNum = data.getStringExtra("taxNum");
                    String invoiceMode = data.getStringExtra("invoice_mode");
                    invoiceContentText.setText(invoiceMode);
                    break;
                /**
                 *返回重新刷新数据
                 */
                case 3:
                    // Fetches the whole pre-order again for storeId and binds it directly.
                    loadPrePlaceOrder(storeId);
                    break;
                /**
                 *选择运费券ChooseFreightActivity Activity 返回值
                 */
                case 4:
                    // Reads the same key as the invoice branch, then rebinds through message 4
                    // like the coupon result.
                    String prePlaceOrderProcessRespToJson4 = data.getStringExtra("prePlaceOrderProcessRespToGson");
                    Gson g4 = new Gson();
                    PrePlaceOrderProcessResp resp4 = g4.fromJson(prePlaceOrderProcessRespToJson4,PrePlaceOrderProcessResp.class);
                    Message message4 = orderHandler.obtainMessage();
                    message4.what = 4;
                    message4.obj = resp4;
                    orderHandler.sendMessage(message4);
                    break;
            }
        }
    }
}
