/*
 * Shows a menu screen whose rows each open another activity. onCreate inflates setting_new, then
 * initViews hides the back arrow and bt_prepare, sets the title and attaches click handling. The
 * five rl_click rows get their own inline listeners, while the LinearLayout rows share this
 * activity's onClick, which picks the target by view id. Every Intent is built from the context
 * field, so it must be set before initViews runs.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.AllSelectActivity;
import com.pelrerio.mobile.android.common.activity.CouponActivity_new;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.activity.ReceiverAddressActivity_new;
import com.pelrerio.mobile.android.mall.activity.MallOrderListActivity;
import com.pelrerio.mobile.android.mall.activity.MallVoucherDetailActivity;
import com.pelrerio.mobile.android.mall.activity.ServerActivity;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.activity.SettingActivity;

public class SettingActivity_new extends BaseActivity implements OnClickListener {

	/**
	 * Holds this activity. It is assigned in onCreate before initViews registers any listener, so
	 * the Intents built in those listeners see it set.
	 */
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_new);
		// This must come before initViews, because the listeners registered there build their
		// Intents from context.
		context = this;
		initViews();
	}

	/**
	 * Each view is looked up by id and cast directly, so an id missing from setting_new would make
	 * the call on the result throw. The title id comes from the mvpluglib resource class, not this
	 * app's R.
	 */
	private void initViews() {
		((ImageView) findViewById(R.id.back)).setVisibility(View.GONE);
		((TextView) findViewById(com.djjie.mvpluglib.R.id.title)).setText("\u670d\u52a1\u5668\u9009\u62e9");
		((RelativeLayout) findViewById(R.id.rl_click)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, UserGroupActivity.class));
			}
		});
		((RelativeLayout) findViewById(R.id.rl_click2)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, TopicActivity.class));
			}
		});
		((RelativeLayout) findViewById(R.id.rl_click3)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, InvitefriendsActivity.class));
			}
		});
		((RelativeLayout) findViewById(R.id.rl_click4)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		((RelativeLayout) findViewById(R.id.rl_click5)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		((TextView) findViewById(R.id.bt_prepare)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.server_ll)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.order_ll)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.address_ll)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.coupon_ll)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.voucher_detail_ll)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.setting_ll)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.post_ll)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.eventdetail_ll)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.memberrights_ll)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.integralequity_ll)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.all_select_ll)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.product_customization_ll)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.product_try_ll)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.eat_try_ll)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.outsale_set_ll)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. An id with no matching case reaches default, and
		// nothing is started.
		switch (v.getId()) {
			case R.id.server_ll:
				startActivity(new Intent(context, ServerActivity.class));
				break;

			case R.id.voucher_detail_ll:
				startActivity(new Intent(context, MallVoucherDetailActivity.class));
				break;
			case R.id.coupon_ll:
				startActivity(new Intent(context, CouponActivity_new.class));
				break;
			// Only this row checks login. A logged-in user gets the address screen with isMine
			// true and source 0; anyone else is sent to LoginActivity instead.
			case R.id.address_ll:
				if (MyApplication.getInstance().isLoggedIn()) {
					Intent mIntent = new Intent(context, ReceiverAddressActivity_new.class);
					mIntent.putExtra("isMine", true);
					mIntent.putExtra("source", 0);
					startActivity(mIntent);
				} else {
					startActivity(new Intent(context, LoginActivity.class));
				}
				break;
			case R.id.order_ll:
				startActivity(new Intent(context, MallOrderListActivity.class));
				break;
			case R.id.all_select_ll:
				startActivity(new Intent(context, AllSelectActivity.class));
				break;
			// Opens the SettingActivity from the common package. It is named in full because the
			// imported SettingActivity is the outsale one, used by outsale_set_ll.
			case R.id.setting_ll:
				startActivity(new Intent(context, com.pelrerio.mobile.android.common.activity.SettingActivity.class));
				break;
			case R.id.post_ll:
				startActivity(new Intent(context, PublishingDynamicsActivity.class));
				break;
			case R.id.eventdetail_ll:
				startActivity(new Intent(context, ActivityDetailActivity.class));
				break;
			case R.id.product_customization_ll:
				startActivity(new Intent(context, ProductCustomizationActivity.class));
				break;

			case R.id.eat_try_ll:
				startActivity(new Intent(context, ApplyTryEatActivity.class));
				break;

			// This is the imported outsale SettingActivity, a different class from the common one
			// opened by setting_ll.
			case R.id.outsale_set_ll:
				startActivity(new Intent(context, SettingActivity.class));
				break;

			default:
				break;
		}

	}

}
