/*
 * Shows the result screen after a mall order payment. It fills its views from the launching Intent
 * and offers re-payment, an order lookup, voucher redemption and sharing. onCreate binds the views
 * first. parseIntent then reads the extras and may open the share-voucher dialog or the redevelop
 * dialog straight away, and after that the share board and invite dialogs are built for later
 * clicks. MyOnClickListener routes clicks on the page and the redevelop dialog, while
 * shareClickListener routes every share and invite entry, either sharing the Intent's package data
 * directly or first fetching sharing data from the mall API.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.view.DialogUtils;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.poi.OutsaleInfo;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.sns.util.ForegroundChecker;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.PopupPageMessage;
import com.pelrerio.mobile.android.sns.utils.UrlFromatUtils;
import com.pelrerio.mobile.protocol.common.SharingResp;
import com.pelrerio.mobile.protocol.common.page.PopupPage;
import com.pelrerio.mobile.protocol.common.user.Voucher;
import com.pelrerio.mobile.protocol.common.user.VoucherResp;
import com.pelrerio.mobile.protocol.mall.PlaceOrderResp;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.analytics.social.UMPlatformData.UMedia;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单完成(查询结果)
 */
public class OrderCompleteActivity extends BaseActivity {
    /**
     * Created at the start of initViews, before any view is wired to it, so initViews must run
     * before showRedevelopDialog, which also attaches it.
     */
    private MyOnClickListener clickListener;

    private ImageView backView;// 返回键

    private TextView titleView;// tittle

    /**
     * Built by joinOrderIds: the first id is kept whole and each later id is cut to its last four
     * characters, for example "1234567890,3210".
     */
    private String joinedOrderIds;// 订单ids

    /**
     * Every id from the orderIds extra joined with commas, or empty when the extra is missing;
     * orderToPay and useVoucher send this form to the server.
     */
    private String fullOrderIds;// 完整订单ids

    private String storeId;// 店铺（storeid）

    private TextView payMoneyView;// 实付金额

    private TextView benefitView;// 优惠

    private TextView payWayView;// 支付方式

    private RelativeLayout checkOrderLayout;// 查看全部订单

    private RelativeLayout searchAgainLayout;// 重新支付

    private Dialog redevelopDialog;

    private String voucherId;// 代金券Id

    private String packageId;// packageId

    /**
     * This and the package fields below are read only when the packageId extra is non-empty;
     * otherwise they stay null and the share-voucher path is never opened.
     */
    private String packageUrl;// 分享链接

    private String packageIcon;// 派发url

    private String packageLabel;// 派发label

    private String packageSubLabel;// 派发描述

    private Dialog shareDialog;

    private String packageShareIcon;// icon

    private String packageShareLabel;// 分享label

    private String packageShareSubLabel;// 分享描述

    private String packageActivityId;

    private Dialog shareVoucherDialog;

    private TextView payMoneyLabel;// 支付金额tv

    private TextView benefitLabel;// 优惠tv

    private TextView desView;// 失败原因

    private TextView successView;// tittle

    private TextView searchAgainView;// 重新支付tv

    private ImageView successImage;// 图片

    /**
     * Read with a default of 0. For payMethod 4 the values 1, 2 and 0 select the completed,
     * confirming and failed layouts, and for any pay method a value of 0 makes the search-again
     * row call orderToPay instead of closing.
     */
    private int paidStatus;// 支付状态

    // 邀好友
    private RelativeLayout inviteLayout;

    /**
     * Taken from the sku parameter of the productUrl extra; its presence shows the invite row, and
     * it is sent as productId when invite sharing data is requested.
     */
    private String skuId;// 商品的skuid

    private Dialog inviteDialog;// 邀请好友的dialog


    private ImageView shareView;// 分享（右）

    /**
     * Sent as orderId together with skuId in the group sharing request.
     */
    private String webOrderId;// 订单号

    /**
     * Receives the share SDK outcome for every share started through shareWeb; all cases show a
     * toast, and only success reports to analytics.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA arg0) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // platform.toString() is compared against the enum constant names. QQ, QZONE and
            // WEIXIN map to channels "2", "3" and "0"; any other platform, for example
            // WEIXIN_CIRCLE, falls into the circle branch with channel "1"; SINA leaves channel
            // null.
            UMPlatformData umdata;
            String channel = null;
            if ("QQ".equals(platform.toString())) {
                umdata = new UMPlatformData(UMedia.TENCENT_QQ, "TENCENT_QQ");
                channel = "2";
            } else if ("SINA".equals(platform.toString())) {
                umdata = new UMPlatformData(UMedia.SINA_WEIBO, "SINA_WEIBO");
            } else if ("QZONE".equals(platform.toString())) {
                umdata = new UMPlatformData(UMedia.TENCENT_QZONE, "TENCENT_QZONE");
                channel = "3";
            } else if ("WEIXIN".equals(platform.toString())) {
                umdata = new UMPlatformData(UMedia.WEIXIN_FRIENDS, "WEIXIN");
                channel = "0";
            } else {
                umdata = new UMPlatformData(UMedia.WEIXIN_CIRCLE, "WEIXIN_CIRCLE");
                channel = "1";
            }
            Toast.makeText(OrderCompleteActivity.this, "成功", Toast.LENGTH_SHORT).show();
            // 上报友盟社交分享统计
            MobclickAgent.onSocialEvent(OrderCompleteActivity.this, umdata);
            // Sends the share channel to analytics with the joined order ids and the package ids,
            // so a SINA share is reported with a null channel.
            AnalticUtils.getInstance(OrderCompleteActivity.this).trackShareVoucherChannel(joinedOrderIds,UserManager.getInstance().getUserId(),packageActivityId, packageId,channel);

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable arg1) {
            Toast.makeText(OrderCompleteActivity.this, "分享错误", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(OrderCompleteActivity.this, "取消", Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Rebuilt for the chosen platform on every share click; shareWeb shares through whatever this
     * holds at that moment, so it must be set before shareWeb runs.
     */
    private ShareAction shareAction;// 友盟分享调起


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_activity_ordercomplete);
        initViews();
        // Must follow initViews, because it writes into the bound views and may open a dialog
        // whose listeners use clickListener.
        parseIntent();
        // Built after parseIntent; the share-voucher dialog opened inside parseIntent only reaches
        // this board when its share button is clicked, and by then it exists.
        showShareDialog();
        showInviteDialog();
        // Shows a configured popup at most once per new type 1 message, and otherwise only while
        // the stored order push flag is still false.
        try {
            OutsalePreferences helper = MyApplication.getOutsaleHelper();
            OutsaleInfo appConfigBean = helper.getAppConfigBean();
            // A single PopupPage is reused, so each type 1 message overwrites its image and button
            // title before it may be shown.
            PopupPage popupPage = new PopupPage();
            if (appConfigBean != null) {
                List<PopupPageMessage> popupMessages = appConfigBean.getPopupMessages();
                if (popupMessages != null && popupMessages.size() > 0) {
                    for (PopupPageMessage messages : popupMessages) {
                        if (messages.getType() == 1) {// 只处理 type==1 的消息
                            popupPage.setBackgroundImage(messages.getImageUrl());
                            popupPage.setActionButtonTitle(messages.getButtonTitle());
                            popupPage.setOpenNotification(1);
                            // A new message is shown only when ForegroundChecker reports false. It
                            // is then marked as not new and the whole config is saved with the
                            // push flag set, so the next visit takes the else branch.
                            if (messages.isNew()) {
                                if (!ForegroundChecker.isInForeground(getApplicationContext())) {
                                    DialogUtils.showActivityDialog(OrderCompleteActivity.this, popupPage, 0);
                                    messages.setNew(false);
                                    helper.setOutsaleInfo(appConfigBean);
                                    helper.setOrderMessagePushNotification(true);
                                    helper.commit();
                                }
                            } else {
                                // An already seen message is shown again only while the push flag
                                // is false. Setting the flag here stops any later showing, because
                                // both branches leave it true.
                                if (!helper.isOrderMessagePushNotification()
                                        && !ForegroundChecker.isInForeground(getApplicationContext())) {
                                    DialogUtils.showActivityDialog(OrderCompleteActivity.this, popupPage, 0);
                                    helper.setOrderMessagePushNotification(true);
                                    helper.commit();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading or saving the config is only printed, so the result screen
            // still opens.
            e.printStackTrace();
        }
    }

    // 发展优币的dialog
    private void showRedevelopDialog() {
        // Opened from parseIntent when a voucherId arrives without a packageId. It can be
        // dismissed only through its close button or image, because outside touches are disabled.
        redevelopDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.order_activity_redevelope, null);
        ImageView dialog_image = (ImageView) inflate.findViewById(R.id.big_image);
        ImageView close = (ImageView) inflate.findViewById(R.id.close);
        redevelopDialog.setContentView(inflate);
        redevelopDialog.setCanceledOnTouchOutside(false);
        redevelopDialog.show();
        // Clicks on both views go to the big_image and close cases of MyOnClickListener.
        dialog_image.setOnClickListener(clickListener);
        close.setOnClickListener(clickListener);
    }

    // 分享拿优币的dialog
    private void showShareVoucherDialog() {
        // Opened from parseIntent when a packageId is present; it invites the user to share the
        // package link.
        shareVoucherDialog = new Dialog(OrderCompleteActivity.this, R.style.dialog_activity);
        View contentShareVoucher = LayoutInflater.from(this).inflate(R.layout.order_activity_share_voucher, null);
        ImageView dialog_image = (ImageView) contentShareVoucher.findViewById(R.id.big_image);
        TextView tv_voucher = (TextView) contentShareVoucher.findViewById(R.id.tv_voucher);
        TextView tv_subtitle = (TextView) contentShareVoucher.findViewById(R.id.tv_subtitle);
        ImageView close = (ImageView) contentShareVoucher.findViewById(R.id.close);
        TextView tv_share = (TextView) contentShareVoucher.findViewById(R.id.tv_share);
        shareVoucherDialog.setContentView(contentShareVoucher);

        Window dialogWindow = shareVoucherDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Width is the display width minus 150 pixels; for example, a 1080-pixel display gives a
        // 930-pixel dialog.
        lp.width = getWindowManager().getDefaultDisplay().getWidth() - 150; // 宽度
        dialogWindow.setAttributes(lp);
        shareVoucherDialog.setCanceledOnTouchOutside(false);
        // The title comes from packageShareLabel and the subtitle from packageSubLabel.
        tv_voucher.setText(packageShareLabel);
        tv_subtitle.setText(packageSubLabel);
        // isDestroyed is only called above API level JELLY_BEAN_MR1; on older levels the dialog is
        // shown without that check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!this.isDestroyed()) {
                shareVoucherDialog.show();
            }
        } else {
            shareVoucherDialog.show();
        }
        // Picasso loads packageIcon into the image after the dialog is already showing.
        Picasso.with(this).load(packageIcon).into(dialog_image);
        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareVoucherDialog.dismiss();
                AnalticUtils.getInstance(OrderCompleteActivity.this).trackShareVoucherHidden(joinedOrderIds, UserManager.getInstance().getUserId(),packageActivityId, packageId);
                // With angle 10 and duration 1000, the share icon swings between -10 and 10
                // degrees in 100 ms legs, drawing attention to the share entry once the dialog is
                // gone.
                startShakeAnimation(shareView, 0.9f, 1.1f, 10, 1000);
            }
        });

        tv_share.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Swaps this dialog for the share board, where the user picks a platform.
                shareVoucherDialog.dismiss();
                if (shareDialog != null && !shareDialog.isShowing()) {
                    shareDialog.show();
                }
            }
        });
        // The show event is recorded each time this dialog is built, even on API levels above
        // JELLY_BEAN_MR1 when the show call was skipped.
        AnalticUtils.getInstance(this).trackShareVoucherShow(joinedOrderIds,UserManager.getInstance().getUserId(),packageActivityId, packageId);
    }

    private void showShareDialog() {
        // Built once in onCreate and shown only from the share icon or the share-voucher dialog's
        // share button; all its entries use shareClickListener.
        shareDialog = new Dialog(OrderCompleteActivity.this, R.style.ActionSheetDialogStyle);
        View view = View.inflate(OrderCompleteActivity.this, R.layout.share_board, null);
        view.findViewById(R.id.ll_wx).setOnClickListener(shareClickListener);
        view.findViewById(R.id.ll_wxcircle).setOnClickListener(shareClickListener);
        view.findViewById(R.id.ll_sina).setOnClickListener(shareClickListener);
        view.findViewById(R.id.ll_qq).setOnClickListener(shareClickListener);
        view.findViewById(R.id.ll_qzone).setOnClickListener(shareClickListener);
        view.findViewById(R.id.ll_copy).setOnClickListener(shareClickListener);
        view.findViewById(R.id.tv_cancle).setOnClickListener(shareClickListener);

        int screenWidth = AppUtils.getScreenWidth(this);
        shareDialog.setContentView(view);
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // The decor padding is removed and the width is set to the full screen width, so the board
        // sits flush along the bottom edge.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = screenWidth; // 宽度
        dialogWindow.setAttributes(lp);
    }

    /*
     * 初始化view
     */
    private void initViews() {

        clickListener = new MyOnClickListener();

        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(clickListener);

        titleView = (TextView) findViewById(R.id.tittle);

        // 订单号
        payMoneyView = (TextView) findViewById(R.id.paymoney);

        // 优惠
        benefitView = (TextView) findViewById(R.id.benefit);

        // 支付方式
        payWayView = (TextView) findViewById(R.id.payway);

        // 查看全部订单
        checkOrderLayout = (RelativeLayout) findViewById(R.id.rl_checkorder);
        // Opens the order detail screen with the joined order ids.
        checkOrderLayout.setOnClickListener(clickListener);

        // 重新支付
        searchAgainLayout = (RelativeLayout) findViewById(R.id.rl_searchagain);
        // Either re-pays or closes the screen, depending on paidStatus.
        searchAgainLayout.setOnClickListener(clickListener);

        payMoneyLabel = (TextView) findViewById(R.id.tv_paymoney);

        benefitLabel = (TextView) findViewById(R.id.tv_benefit);

        desView = (TextView) findViewById(R.id.tv_des);

        successView = (TextView) findViewById(R.id.tv_success);

        searchAgainView = (TextView) findViewById(R.id.tv_searchagain);

        successImage = (ImageView) findViewById(R.id.img_success);


        // 邀请好友
        inviteLayout = (RelativeLayout) findViewById(R.id.rl_invite);
        // Its visibility is decided in parseIntent from the sku in productUrl.
        inviteLayout.setOnClickListener(clickListener);

        // 分享
        shareView = (ImageView) findViewById(R.id.share);
        // Shown by parseIntent only when a packageId arrives, and hidden when only a voucherId
        // arrives.
        shareView.setOnClickListener(clickListener);
    }

    /*
     * 赋值
     */
    private void parseIntent() {
        // Fills all result views from the extras and then opens at most one promotion dialog.
        // packageId takes precedence over voucherId.
        Intent intent = getIntent();

        ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra("orderIds");
        paidStatus = intent.getIntExtra("paidStatus", 0);
        String paidErrorReason = intent.getStringExtra("paidErrorReason");
        // Also stores the shortened string in joinedOrderIds as a side effect.
        String join = joinOrderIds(stringArrayListExtra);
        fullOrderIds = stringArrayListExtra == null ? "" : TextUtils.join(",", stringArrayListExtra);


        // 单品来源链接
        String productUrl = intent.getStringExtra("productUrl");

        if (!TextUtils.isEmpty(productUrl)) {
            Map<String, String> urlParse = UrlFromatUtils.fromatUrl(productUrl);
            skuId = urlParse.get("sku");
            // If productUrl is non-empty but has no sku parameter, the invite row keeps whatever
            // visibility the layout gives it.
            if (!TextUtils.isEmpty(skuId)) {
                inviteLayout.setVisibility(View.VISIBLE);
            }
        } else {
            inviteLayout.setVisibility(View.GONE);
        }

        // 网单号
        webOrderId = intent.getStringExtra("webOrderId");

        // 店铺ID
        storeId = intent.getStringExtra("storeId");

        // 实付金额
        String paidMoney = intent.getStringExtra("paidMoney");

        // 积分
        String usedPoint = intent.getStringExtra("usedPoint");

        // Defaults to 0, which shows the first label. 0, 1, 4, 5 and 6 each set a label; any other
        // value leaves payWayView as the layout has it.
        int payMethod = intent.getIntExtra("payMethod", 0);

        if (payMethod == 0) {
            payWayView.setText("支付宝支付");
        } else if (payMethod == 1) {
            payWayView.setText("微信支付");
        } else if (payMethod == 5 || payMethod == 6) {
            payWayView.setText("礼品卡支付");
        } else if (payMethod == 4) {
            payWayView.setText("会员储值支付");
        }

        // For method 4 the two rows are relabelled: the first shows the order number and the
        // second the paid amount, instead of amount and points.
        if (payMethod == 4) {
            if (paidStatus == 1) {
                titleView.setText("支付完成");
                payMoneyLabel.setText("订单号");
                payMoneyView.setText(join);
                benefitLabel.setText("实付金额");
                // Only the completed state adds the currency sign; the confirming and failed
                // states show paidMoney as it arrives.
                benefitView.setText("￥" + paidMoney);
            } else if (paidStatus == 2) {
                // 支付中
                titleView.setText("支付结果确认中");
                payMoneyLabel.setText("订单号");
                payMoneyView.setText(join);
                benefitLabel.setText("实付金额");
                benefitView.setText(paidMoney);
                successView.setText("支付结果确认中");
                desView.setVisibility(View.VISIBLE);
                // Without an error reason, desView is made visible but keeps its layout text.
                if (!TextUtils.isEmpty(paidErrorReason)) {
                    desView.setText(paidErrorReason);
                }
                successImage.setImageDrawable(getResources().getDrawable(R.drawable.storepay_confirm));
                searchAgainView.setText("先去逛逛");
            } else if (paidStatus == 0) {
                // 失败的状态，paidStatus == 0;
                titleView.setText("支付失败");
                payMoneyLabel.setText("订单号");
                payMoneyView.setText(join);
                benefitLabel.setText("实付金额");
                benefitView.setText(paidMoney);
                successView.setText("订单支付失败");
                desView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(paidErrorReason)) {
                    desView.setText(paidErrorReason);
                }
                successImage.setImageDrawable(getResources().getDrawable(R.drawable.storepay_faild));
                searchAgainView.setText("重新支付");
                // In the failed state the check-order row is hidden, so the search-again row, now
                // labelled for re-payment, is the main action.
                checkOrderLayout.setVisibility(View.GONE);
            }
        } else {
            // For every other method the first row shows the paid amount with a currency sign and
            // the second shows the points used; the status layouts are not applied.
            payMoneyView.setText("￥" + paidMoney);
            benefitView.setText(usedPoint + "积分");
            titleView.setText("支付完成");
        }



        voucherId = intent.getStringExtra("voucherId");

        // If packageId is non-empty, the share data is read and the share-voucher dialog opens.
        // Otherwise a non-empty voucherId opens the redevelop dialog, and when both are empty
        // neither dialog appears.
        packageId = intent.getStringExtra("packageId");

        // 分享
        if (!TextUtils.isEmpty(packageId)) {
            packageUrl = intent.getStringExtra("packageUrl");

            packageIcon = intent.getStringExtra("packageIcon");

            packageLabel = intent.getStringExtra("packageLabel");

            packageSubLabel = intent.getStringExtra("packageSubLabel");

            packageShareIcon = intent.getStringExtra("packageShareIcon");

            packageActivityId = intent.getStringExtra("packageActivityId");

            packageShareLabel = intent.getStringExtra("packageShareLabel");

            packageShareSubLabel = intent.getStringExtra("packageShareSubLabel");

            shareView.setVisibility(View.VISIBLE);

            // Opens during onCreate, before showShareDialog has built the share board.
            showShareVoucherDialog();
        } else if (!TextUtils.isEmpty(voucherId)) {
            shareView.setVisibility(View.GONE);
            showRedevelopDialog();
        }
    }

    /**
     * Returns "" for a null or empty list. Example: ["1234567890", "9876543210"] gives
     * "1234567890,3210". Ids after the first with four or fewer characters add nothing, not even a
     * comma.
     */
    private String joinOrderIds(ArrayList<String> jsonArray) {
        StringBuffer orderIds = new StringBuffer("");
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                String string = jsonArray.get(i);
                // The first id is kept whole whatever its length.
                if (i == 0) {
                    orderIds.append(string);
                } else {
                    // Calls length on the element, so every element after the first must be
                    // non-null.
                    int length = string.length();

                    // 之后的订单号只取后四位
                    if (length > 4) {
                        orderIds.append("," + string.substring(length - 4));
                    }

                }
            }
        }
        // The result is also stored in joinedOrderIds. Analytics and order detail read this
        // joined string; orderToPay and useVoucher use the full ids in fullOrderIds.
        joinedOrderIds = orderIds.toString();
        return joinedOrderIds;
    }

    /**
     * Handles the page's back, check-order, search-again, invite and share controls, plus the
     * image and close buttons of the redevelop dialog.
     */
    private class MyOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:

                    // Records that the share-voucher dialog was hidden when the page closes over
                    // it, matching what onKeyDown does for the hardware back key.
                    if (shareVoucherDialog != null && shareVoucherDialog.isShowing()) {
                        AnalticUtils.getInstance(OrderCompleteActivity.this).trackShareVoucherHidden(joinedOrderIds, UserManager.getInstance().getUserId(),packageActivityId, packageId);
                    }
                    finish();
                    break;
                case R.id.rl_checkorder:
                    Intent allOrderIntent = new Intent(OrderCompleteActivity.this, MallOrderDetailActivity.class);
                    // Passes the shortened joined string, not fullOrderIds, as orderId.
                    allOrderIntent.putExtra("orderId", joinedOrderIds);
                    startActivity(allOrderIntent);
                    finish();
                    break;
                case R.id.rl_searchagain:
                    // A value of 0 also comes from a missing paidStatus extra, so in that case
                    // this row re-pays as well.
                    if (paidStatus == 0) {
                        orderToPay(fullOrderIds);
                    } else {
                        finish();
                    }

                    break;
                case R.id.big_image:
                    // Starts the redemption request and dismisses the dialog right away; the
                    // result is handled later in useVoucher's callback.
                    useVoucher();
                    redevelopDialog.dismiss();
                    break;
                case R.id.close:
                    redevelopDialog.dismiss();
                    break;

                case R.id.rl_invite:
                    // The invite dialog is built in onCreate, so the null check only guards
                    // against clicks that come before it exists.
                    if (inviteDialog != null && !inviteDialog.isShowing()) {
                        inviteDialog.show();
                    }

                    break;
                case R.id.share:
                    if (shareDialog != null && !shareDialog.isShowing()) {
                        shareDialog.show();
                    }

                    break;

                default:
                    break;
            }
        }

    }

    // 重新支付订单
    private void orderToPay(String orderId) {

        // Asks the mall API to reopen payment for the given comma-joined ids. On success it hands
        // over to the submit screen and closes this one.
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);

        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/orderToPay", this, params,
                PlaceOrderResp.class, new ApiCallback<PlaceOrderResp>() {
                    @Override
                    public void onError(Exception e, int requestTag) {
                        // A network failure is only logged; the user stays on this screen with no
                        // message.
                        Log.i("networkfail", "网络连接失败！");
                    }

                    @Override
                    public void onSuccess(PlaceOrderResp resp) {
                        // State 0 means the server refused; its message is shown and the screen
                        // stays open.
                        if (resp.getState() == 0) {
                            String msg = resp.getMsg();
                            Toast.makeText(OrderCompleteActivity.this, msg, Toast.LENGTH_SHORT).show();
                        } else {

                            Bundle bd = new Bundle();
                            bd.putIntArray("supportedMethods", resp.getSupportedMethods());// 支持的支付方式
                            // The cast requires getOrderIds to return an ArrayList, or it throws
                            // ClassCastException.
                            ArrayList<String> orderIds = (ArrayList<String>) resp.getOrderIds();
                            bd.putStringArrayList("orderIds", orderIds);
                            bd.putString("expiredTime", resp.getExpiredTime());
                            bd.putString("createdTime", resp.getCreatedTime());
                            bd.putString("paidAmount", resp.getPaidAmount());// 订单金额
                            bd.putInt("paymentMethod", resp.getPaymentMethod());// 付款方式
                            bd.putString("salePointsUsed", resp.getSalePointsUsed());// 使用的积分信息

                            Intent intentSumbit = new Intent(OrderCompleteActivity.this, MallOrderSumbitActivity.class);
                            // The response object and the bundle built from its fields are both
                            // passed to the submit screen.
                            intentSumbit.putExtra("placeOrderResp", resp);
                            intentSumbit.putExtra("bd", bd);
                            Intent intent_bro = new Intent("OrderSumbitActivity");
                            // Sends a local broadcast with the action "OrderSumbitActivity" before
                            // the new submit screen is started and this one finishes.
                            LocalBroadcastManager.getInstance(OrderCompleteActivity.this).sendBroadcast(intent_bro);
                            startActivity(intentSumbit);
                            finish();
                        }
                    }
                });
    }

    // 使用发展代金券
    private void useVoucher() {

        // Redeems voucherId against fullOrderIds after payment; on success it opens the coupon
        // result screen.
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", fullOrderIds);
        params.put("voucherId", voucherId);

        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "voucher/useVoucherAfterPay",
                this, params, VoucherResp.class, new ApiCallback<VoucherResp>() {

                    @Override
                    public void onSuccess(VoucherResp resp) {
                        if (resp.getState() == 0) {
                            // A state 0 reply without a message falls back to a fixed
                            // parameter-error text.
                            Toast.makeText(OrderCompleteActivity.this, resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // A null voucher list ends silently. Otherwise only the first
                            // voucher's fields are forwarded to GetCouponCompleteActivity.
                            if (resp.getAvailableVouchers() != null) {
                                Intent intent = new Intent(OrderCompleteActivity.this, GetCouponCompleteActivity.class);
                                Voucher voucherbean = resp.getAvailableVouchers().get(0);
                                intent.putExtra("voucherName", voucherbean.getName());
                                intent.putExtra("voucherAmount", voucherbean.getAmount());
                                intent.putExtra("voucherCondition", voucherbean.getCondition());
                                intent.putExtra("voucherFromData", voucherbean.getValidFromDate());
                                intent.putExtra("voucherTime", voucherbean.getValidToDate());
                                intent.putExtra("voucherId", voucherbean.getId());
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e, int requestTag) {
                        Toast.makeText(OrderCompleteActivity.this, "联网请求失败，请稍后再试！",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key down closes the screen and consumes the event, first recording the hidden
        // event if the share-voucher dialog is open.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (shareVoucherDialog != null && shareVoucherDialog.isShowing()) {
                AnalticUtils.getInstance(this).trackShareVoucherHidden(joinedOrderIds, UserManager.getInstance().getUserId(),packageActivityId, packageId);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void shareWeb(SharingResp sharingResp) {
        // Shares the link in sharingResp through shareAction, filling each empty field with a
        // default: the logo drawable for the thumb, fixed texts for the title, the description and
        // the share text.
        UMWeb web = null;
        web = new UMWeb(sharingResp.getUrl());

        web.setThumb(TextUtils.isEmpty(sharingResp.getImage()) ? new UMImage(OrderCompleteActivity.this,
                R.drawable.logo_share) : new UMImage(OrderCompleteActivity.this, sharingResp.getImage()));

        web.setTitle(TextUtils.isEmpty(sharingResp.getTitle()) ? "好味商城" : sharingResp.getTitle());// 标题
        web.setDescription(TextUtils.isEmpty(sharingResp.getContent()) ? "查看详情" : sharingResp.getContent());// 描述
        // The text and the follow text both use the content, or one fixed app name when the
        // content is empty.
        shareAction.withText(TextUtils.isEmpty(sharingResp.getContent()) ? "好味商城APP" : sharingResp.getContent())
                .withMedia(web)
                .withFollow(TextUtils.isEmpty(sharingResp.getContent()) ? "好味商城APP" : sharingResp.getContent())
                .setCallback(shareListener).share();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results of platform activities to the share SDK, so shareListener can receive
        // the share outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取分享信息并分享
     *
     * @param type 媒体类型
     */
    private void requestSharing(final SHARE_MEDIA type) {

        // Fetches invite sharing data for the product and order from the mall API, then copies or
        // shares the returned link.
        Map<String, String> params = new HashMap<String, String>();
        params.put("productId", skuId);
        params.put("orderId", webOrderId);

        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "sharing/groupSharing",
                this, params, SharingResp.class, new ApiCallback<SharingResp>() {

                    @Override
                    public void onError(Exception e, int requestTag) {
                        // Failure is only logged; nothing is shown to the user.
                        Log.i("test", 1 + "");
                    }

                    @Override
                    public void onSuccess(SharingResp resp) {
                        // State 1 means success. Any other state shows the server message, and a
                        // null response does nothing.
                        if (resp != null && resp.getState() == 1) {

                            // FACEBOOK is used as a copy marker: the returned link goes to the
                            // clipboard instead of being shared.
                            if (SHARE_MEDIA.FACEBOOK == type) {
                                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                cmb.setPrimaryClip(ClipData.newPlainText("", resp.getUrl()));
                                Toast.makeText(OrderCompleteActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                            } else {
                                // shareWeb uses shareAction, which shareClickListener sets for
                                // this platform right after calling requestSharing.
                                shareWeb(resp);
                            }
                        } else if (resp != null) {
                            Toast.makeText(OrderCompleteActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    // 分享方法
    private void shareDirectly(final SHARE_MEDIA type) {
        // Shares the package data from the Intent without a network request; shareAction is set
        // first because shareWeb depends on it.
        shareAction = new ShareAction(OrderCompleteActivity.this).setPlatform(type);
        SharingResp sharingResp = new SharingResp();
        sharingResp.setTitle(packageShareLabel);
        sharingResp.setContent(packageShareSubLabel);
        sharingResp.setImage(packageShareIcon);
        sharingResp.setUrl(packageUrl);
        Log.i("sharingResp", sharingResp.toString());
        // The FACEBOOK marker copies packageUrl to the clipboard instead of sharing.
        if (SHARE_MEDIA.FACEBOOK == type) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("", sharingResp.getUrl()));
            Toast.makeText(OrderCompleteActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
        } else {
            shareWeb(sharingResp);
        }
    }

    // 邀好友的分享dialog
    private void showInviteDialog() {
        // The invite sheet offers only WeChat friends and WeChat moments. Its entries go through
        // requestSharing, which shares server data, unlike the share board's direct sharing.
        inviteDialog = new Dialog(OrderCompleteActivity.this, R.style.ActionSheetDialogStyle);
        View view = View.inflate(OrderCompleteActivity.this, R.layout.invite_friend, null);
        // 邀请只有微信好友和朋友圈
        LinearLayout ll_wx = (LinearLayout) view.findViewById(R.id.ll_invite_wx);
        LinearLayout ll_wxcircle = (LinearLayout) view.findViewById(R.id.ll_invite_wxcircle);


        ll_wx.setOnClickListener(shareClickListener);
        ll_wxcircle.setOnClickListener(shareClickListener);

        // Cancel also goes to shareClickListener, where its id falls into the default case.
        view.findViewById(R.id.tv_cancle).setOnClickListener(shareClickListener);

        int screenWidth = AppUtils.getScreenWidth(this);
        inviteDialog.setContentView(view);
        Window dialogWindow = inviteDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Same bottom-anchored, full-width layout as the share board.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = screenWidth; // 宽度
        dialogWindow.setAttributes(lp);
    }

    // 各个分享平台的点击
    View.OnClickListener shareClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Closes the share board before acting, so a platform app or toast is not covered by
            // it.
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            // Starts as FACEBOOK, the copy marker, and stays so for the cancel buttons and any
            // unmatched id.
            SHARE_MEDIA type = SHARE_MEDIA.FACEBOOK;
            switch (v.getId()) {
                case R.id.ll_invite_wx:
                    // 邀请微信好友

                    type = SHARE_MEDIA.WEIXIN;
                    if (UMShareAPI.get(OrderCompleteActivity.this).isInstall(OrderCompleteActivity.this, SHARE_MEDIA.WEIXIN)) {
                        requestSharing(type);
                    } else {
                        Toast.makeText(OrderCompleteActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_invite_wxcircle:
                    // 邀请到朋友圈

                    type = SHARE_MEDIA.WEIXIN_CIRCLE;
                    // The moments option checks that the WeChat app is installed, because it is
                    // shared through WeChat.
                    if (UMShareAPI.get(OrderCompleteActivity.this).isInstall(OrderCompleteActivity.this, SHARE_MEDIA.WEIXIN)) {
                        requestSharing(type);
                    } else {
                        Toast.makeText(OrderCompleteActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_wx:// 微信

                    type = SHARE_MEDIA.WEIXIN;
                    if (UMShareAPI.get(OrderCompleteActivity.this).isInstall(OrderCompleteActivity.this, SHARE_MEDIA.WEIXIN)) {
                        shareDirectly(type);
                    } else {
                        Toast.makeText(OrderCompleteActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_wxcircle:
                    // 朋友圈

                    type = SHARE_MEDIA.WEIXIN_CIRCLE;
                    if (UMShareAPI.get(OrderCompleteActivity.this).isInstall(OrderCompleteActivity.this, SHARE_MEDIA.WEIXIN)) {
                        shareDirectly(type);
                    } else {
                        Toast.makeText(OrderCompleteActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_sina:
                    // 新浪

                    type = SHARE_MEDIA.SINA;
                    if (UMShareAPI.get(OrderCompleteActivity.this).isInstall(OrderCompleteActivity.this, SHARE_MEDIA.SINA)) {
                        shareDirectly(type);
                    } else {
                        Toast.makeText(OrderCompleteActivity.this, "请安装新浪客户端", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_qq:
                    // qq

                    type = SHARE_MEDIA.QQ;
                    if (UMShareAPI.get(OrderCompleteActivity.this).isInstall(OrderCompleteActivity.this, SHARE_MEDIA.QQ)) {
                        shareDirectly(type);
                    } else {
                        Toast.makeText(OrderCompleteActivity.this, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_qzone:
                    // qq zone

                    type = SHARE_MEDIA.QZONE;
                    // QZone is checked through the QQ app installation.
                    if (UMShareAPI.get(OrderCompleteActivity.this).isInstall(OrderCompleteActivity.this, SHARE_MEDIA.QQ)) {
                        shareDirectly(type);
                    } else {
                        Toast.makeText(OrderCompleteActivity.this, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_copy:
                    // 复制链接，以 FACEBOOK 作为标记
                    type = SHARE_MEDIA.FACEBOOK;
                    // No installation check is needed, because copying only touches the clipboard.
                    shareDirectly(type);
                    break;
                default:
                    break;

            }
            // Runs after every case. It gives the requestSharing callback a ShareAction for the
            // chosen platform; direct shares have already used the one shareDirectly created.
            shareAction = new ShareAction(OrderCompleteActivity.this).setPlatform(type);
        }
    };

    /**
     * Rotates shareView about its centre from -angle to angle. Each leg lasts duration / 10, and
     * six reversed repeats give seven legs; for example, 1000 ms gives 100 ms legs and about 700
     * ms of shaking.
     */
    private void startShakeAnimation(View view, float fromProgress, float toProgress, float angle, long duration) {
        if (shareView != null) {
            Animation centerRotate = null;
            centerRotate = new RotateAnimation(-angle, angle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            centerRotate.setDuration(duration / 10);
            centerRotate.setRepeatMode(Animation.REVERSE);
            centerRotate.setRepeatCount(6);
            AnimationSet set = new AnimationSet(false);
            set.addAnimation(centerRotate);
            shareView.startAnimation(set);
        }
    }
}
