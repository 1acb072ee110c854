/*
 * Shows the details of a voucher the user has just claimed and records a screen-view analytics
 * event for it. onCreate runs three steps in order: initViews finds the views, showCouponInfo
 * reads the voucher extras from the intent, fills the text fields and sends the event, and
 * bindClickListeners wires the buttons. Back simply closes the screen; the other two actions open
 * either the voucher list or the main screen and then close this one.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.CouponActivity_new;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;

public class GetCouponCompleteActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView couponNameText;
    private TextView couponValueText;
    private TextView conditionText;
    private TextView timeText;
    private RelativeLayout checkVoucherLayout;
    private RelativeLayout searchAgainLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_coupon_complete);
        // initViews must run before showCouponInfo and bindClickListeners, since both use the view
        // fields it assigns.
        initViews();
        showCouponInfo();
        bindClickListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        couponNameText = (TextView) findViewById(R.id.tv_coupon_name);
        couponValueText = (TextView) findViewById(R.id.tv_coupon_value);
        conditionText = (TextView) findViewById(R.id.tv_coupon_need);
        timeText = (TextView) findViewById(R.id.tv_coupon_time);
        checkVoucherLayout = (RelativeLayout) findViewById(R.id.rl_gcc_checkVoucher);
        searchAgainLayout = (RelativeLayout) findViewById(R.id.rl_gcc_searchagain);
    }

    private void showCouponInfo() {
        Intent intent = getIntent();
        String voucherName = intent.getStringExtra("voucherName");
        String voucherAmount = intent.getStringExtra("voucherAmount");
        String voucherId = intent.getStringExtra("voucherId");
        String voucherCondition = intent.getStringExtra("voucherCondition");
        String voucherTime = intent.getStringExtra("voucherTime");
        String voucherFromData = intent.getStringExtra("voucherFromData");
        Integer voucherAmountInt;
        // drop the decimal part of the amount before parsing it
        if (!TextUtils.isEmpty(voucherAmount) && voucherAmount.contains(".")) {
            voucherAmountInt = Integer.valueOf(voucherAmount.substring(0, voucherAmount.lastIndexOf(".")));
        } else {
            voucherAmountInt = Integer.valueOf(voucherAmount);
        }
        couponNameText.setText("优惠券名称：" + voucherName);
        couponValueText.setText("面额:" + voucherAmount);
        conditionText.setText("使用门槛:" + voucherCondition);
        // The period is shown as the start value followed by the end value, with the
        // voucherFromData extra first and voucherTime second.
        timeText.setText("使用时间:" + voucherFromData + "至" + voucherTime);
        // The voucher id, name and integer amount are the only voucher-specific values in this
        // event; the other arguments are fixed strings or null.
        SensorsAnalyticsUtils.getInstance(GetCouponCompleteActivity.this).trackViewScreen("使用优惠券", "可用优惠券", "", "可用优惠券", false, null, null,
                "商城", null, null, null, null, voucherId, voucherName, voucherAmountInt, null, null);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        checkVoucherLayout.setOnClickListener(this);
        searchAgainLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_gcc_checkVoucher:
                // Finishing after startActivity means pressing back from the opened screen does
                // not come back to this one.
                startActivity(new Intent(GetCouponCompleteActivity.this, CouponActivity_new.class));
                finish();
                break;
            case R.id.rl_gcc_searchagain:
                startActivity(new Intent(GetCouponCompleteActivity.this, SNSMainActivity.class));
                finish();
                break;
            default:
                break;
        }
    }
}
