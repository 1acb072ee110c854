/*
 * Shows the result of a successful recharge, using a PlaceOrderResp that arrives as JSON in the
 * launching Intent under "placeOrderResp". onCreate parses it and reports the paid amount to
 * analytics. setupViews first calls showChargeDialog, which shows an optional promotional dialog,
 * and then fills in the order id, amount and payment method. All three steps read the shared
 * placeOrderResp field and skip their data work when it is null. Back and the check-order link
 * send a local "rechargePayComplete" broadcast and then finish, while the member-code link opens
 * QRCodeActivity instead.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.activity.QRCodeActivity;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.mall.PaymentMethodEnum;
import com.pelrerio.mobile.protocol.mall.PlaceOrderResp;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * 充值成功
 */
public class RechargeCompleteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the raw extra, which onCreate overwrites and which becomes null when the Intent lacks
     * the extra.
     */
    private String placeOrderJson = "";
    private TextView orderIdText;
    private TextView payMoneyText;
    private TextView payWayText;
    /**
     * Null when parsing yields nothing, for example when the extra is missing, so every reader
     * checks it first.
     */
    private PlaceOrderResp placeOrderResp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_complete);

        placeOrderJson = getIntent().getStringExtra("placeOrderResp");
        // Gson returns null for a null JSON string rather than throwing, and the null checks that
        // follow depend on that.
        placeOrderResp = new Gson().fromJson(placeOrderJson,
                PlaceOrderResp.class);
        if (placeOrderResp != null) {
            AnalticUtils.getInstance(this).trackChargeStoredValueSuccess(placeOrderResp.getPaidAmount());
        }

        setupViews();

    }

    private void setupViews() {
        // The dialog only reads placeOrderResp, so it can be built before the screen's own views
        // are bound.
        showChargeDialog();
        TextView titleText = (TextView) findViewById(R.id.tittle);
        TextView checkMembrCode = (TextView) findViewById(R.id.tv_checkmemberorder);
        checkMembrCode.setOnClickListener(this);
        titleText.setText("充值成功");

        findViewById(R.id.back).setOnClickListener(this);
        orderIdText = (TextView) findViewById(R.id.tv_orderid);
        payMoneyText = (TextView) findViewById(R.id.paymoney);
        payWayText = (TextView) findViewById(R.id.payway);

        findViewById(R.id.tv_checkorder).setOnClickListener(this);

        //初始化数据
        if (placeOrderResp != null) {
            // Only the first order id is displayed, and a null or empty list leaves the field as
            // the layout defines it.
            if (placeOrderResp.getOrderIds() != null && placeOrderResp.getOrderIds().size() > 0) {
                orderIdText.setText(placeOrderResp.getOrderIds().get(0));
            }
            // The amount is concatenated as is between the currency sign prefix and the unit
            // suffix.
            payMoneyText.setText("¥" + placeOrderResp.getPaidAmount() + "元");
            // The payment method arrives as an int and is compared with enum ordinals; any value
            // other than the ALIPAY or WECHAT ordinal leaves the pay-way text untouched.
            if (PaymentMethodEnum.ALIPAY.ordinal() == placeOrderResp.getPaymentMethod()) {
                payWayText.setText("支付宝支付");
            } else if (PaymentMethodEnum.WECHAT.ordinal() == placeOrderResp.getPaymentMethod()) {
                payWayText.setText("微信支付");
            }

        }
    }

    private void showChargeDialog() {
        if (placeOrderResp != null) {
            String chargeLayerImage = placeOrderResp.getChargeLayerImage();
            final String chargeLayerUrl = placeOrderResp.getChargeLayerUrl();
            String chargeButtonColor = placeOrderResp.getChargeButtonColor();
            final String chargeLayerNotice = placeOrderResp.getChargeLayerNotice();
            String chargeLayerName = placeOrderResp.getChargeLayerName();

            // The dialog is built only when image, link and button color are all non-empty; if any
            // one is missing, no dialog appears.
            if (!TextUtils.isEmpty(chargeLayerImage) && !TextUtils.isEmpty(chargeLayerUrl) && !TextUtils.isEmpty(chargeButtonColor)) {
                Dialog newWelfareDialog = new Dialog(this, R.style.dialog_activity);
                View mNewWelfareView = LayoutInflater.from(this).inflate(R.layout.sns_activity_new_welfare, null);
                final ImageView mBigImageView = (ImageView) mNewWelfareView.findViewById(R.id.big_image);
                // The title view id comes from a different library's R class than the other views
                // in this layout.
                final TextView titleText = (TextView) mNewWelfareView.findViewById(com.djjie.mvpluglib.R.id.title);
                final ImageView closeImageView = (ImageView) mNewWelfareView.findViewById(R.id.close);

                final Dialog dialog = newWelfareDialog;
                dialog.setContentView(mNewWelfareView);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.setCanceledOnTouchOutside(false);
                // The image is fixed at 300 by 398 dp and converted to pixels for the current
                // screen density.
                mBigImageView.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(this, 300.0F), DisplayUtil.dpToPx(this, 398.0F)));
                // isDestroyed is only queried above API 17, so the dialog is not shown for an
                // activity that has already been destroyed.
                if (Build.VERSION.SDK_INT > 17) {
                    boolean destroy = isDestroyed();
                    if (!destroy) {
                        dialog.show();
                    }
                } else {
                    dialog.show();
                }


                //图片加载成功后再显示标题和关闭按钮
                Picasso.with(this)
                        .load(chargeLayerImage).into(mBigImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        titleText.setVisibility(View.VISIBLE);
                        titleText.setText(chargeLayerNotice);
                        closeImageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        // On a failed image load the dialog is dismissed, but only if it is still
                        // showing, since the user may have closed it or show may have been
                        // skipped.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

                final Dialog dialogFinal = dialog;
                // Tapping the notice text opens the charge link through JumpUtils and then closes
                // the dialog.
                titleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        JumpUtils.jumpToUrl(RechargeCompleteActivity.this, chargeLayerUrl, "");
                        dialogFinal.dismiss();
                    }
                });

                closeImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and check-order share one path: the broadcast lets a listener elsewhere react
            // to the completed recharge before this screen closes.
            case R.id.back:
            case R.id.tv_checkorder:
                Intent intent = new Intent();
                intent.setAction("rechargePayComplete");
                LocalBroadcastManager.getInstance(RechargeCompleteActivity.this).sendBroadcast(intent);
                finish();
                break;
            case R.id.tv_checkmemberorder://查看会员充值码
                // The member-code link opens the QR code screen and finishes without sending the
                // completion broadcast.
                startActivity(new Intent(this,QRCodeActivity.class));
                finish();
                break;
            default:
                break;
        }

    }
}
