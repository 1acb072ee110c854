/*
 * Confirmation screen shown after a voucher is claimed, with its own title and the prepare button
 * hidden. Tapping back or search-again simply closes it, while check-voucher opens
 * CouponActivity_new.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.CouponActivity_new;
import com.pelrerio.mobile.android.outsale.R;

public class MallVoucherCompleteActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout checkVoucherLayout, searchAgainLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_activity_voucher_complete);
		initViews();
		initData();
	}

	private void initViews() {
		((ImageView)findViewById(R.id.back)).setOnClickListener(this);
		((TextView)findViewById(com.djjie.mvpluglib.R.id.title)).setText("领取优惠券");
		((TextView)findViewById(R.id.bt_prepare)).setVisibility(View.GONE);
		// Both layouts act as buttons, and their clicks are routed through onClick.
		checkVoucherLayout = (RelativeLayout) findViewById(R.id.rl_checkVoucher);
		checkVoucherLayout.setOnClickListener(this);
		searchAgainLayout = (RelativeLayout) findViewById(R.id.rl_searchagain);
		searchAgainLayout.setOnClickListener(this);
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.rl_searchagain:
				finish();
				break;
			case R.id.rl_checkVoucher:
				// Finishing right after the launch means back from the coupon list skips this
				// screen.
				startActivity(new Intent(this, CouponActivity_new.class));
				finish();
				break;

		}
	}
}
