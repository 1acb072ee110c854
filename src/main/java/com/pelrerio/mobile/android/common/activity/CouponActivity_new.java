/*
 * Shows the user's coupons in four tabs by source type, either unused coupons or, when started
 * with isHistory 1, history coupons. initViews builds four fragments of the chosen kind, each
 * given a "type" argument, then loadVoucherCounts asks the member host for per-type counts. Only a
 * successful reply with state 1 wires the pager and the tab titles with those counts. A local
 * "notifyCoupons" broadcast runs the count request again, and a tap on the empty layout retries it
 * after a failure. The history button relaunches this same activity in history mode.
 */
package com.pelrerio.mobile.android.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.fragment.CouponUnUsedFragment;
import com.pelrerio.mobile.android.common.fragment.CouponUsedFragment;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.TabPagerAdapter3;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.common.user.VoucherTyepCountResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的优惠券
 * 
 */
public class CouponActivity_new extends BaseActivity implements View.OnClickListener {

	/**
	 * 0 shows unused coupons and 1 shows history; read from the intent extra and also sent as the
	 * historyData request parameter.
	 */
	private int isHistory = 0;
	private SlidingTabLayout tabLayout;
	private ViewPager viewPager;
	private Fragment fragmentType1, fragmentType2;

	private List<Fragment> fragments;
	private EmptyLayout emptyLayout;
	/**
	 * After loading, only the value 0 is acted on, and it selects the first tab.
	 */
	private int tabIndex;

	//自营、外卖、通用、商城
	private Fragment fragmentType5,fragmentType6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_new);
		isHistory = getIntent().getIntExtra("isHistory", 0);
		tabIndex = getIntent().getIntExtra("tabIndex", 0);
		initViews();

		// Registered with the application context's manager; the matching unregister in onDestroy
		// keeps the receiver from outliving this activity.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("notifyCoupons");
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(couponReceiver, intentFilter);
		SensorsAnalyticsUtils.getInstance(this).trackViewScreen("优惠券","我的优惠券","store.m.lppz.local/click/functionId=toMyVoucher","我的优惠券",false,null,null,"优惠券",null,null,null,null,null,null,0,null,null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(couponReceiver);
	}

	private void initViews() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_get_coupons).setOnClickListener(this);
		findViewById(R.id.tv_history_coupons).setOnClickListener(this);
		// 0-未使用（默认到该页面显示的页面),1-已使用
		TextView titleText = (TextView) findViewById(R.id.tv_coupon);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_bottom);
		// In history mode the title changes and the bottom bar is hidden.
		if (isHistory == 1) {
			titleText.setText("历史优惠券");
			rl.setVisibility(View.GONE);
		}

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);
		fragments = new ArrayList<Fragment>();
		emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
		emptyLayout.setErrorType(2);
		// Tapping the empty layout reruns the count request.
		emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadVoucherCounts();
			}
		});
		// The fragment class depends on the mode; both kinds get the same four type arguments
		// below.
		if (isHistory == 0) {
			fragmentType5 = new CouponUnUsedFragment();
			fragmentType2 = new CouponUnUsedFragment();
			fragmentType1 = new CouponUnUsedFragment();
			fragmentType6 = new CouponUnUsedFragment();
		} else {
			fragmentType5 = new CouponUsedFragment();
			fragmentType2 = new CouponUsedFragment();
			fragmentType1 = new CouponUsedFragment();
			fragmentType6 = new CouponUsedFragment();

		}
		// The list order (types 1, 2, 5, 6) fixes the page order, and it must match the order of
		// the titles built in onSuccess.
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		fragmentType1.setArguments(bundle);
		fragments.add(fragmentType1);

		Bundle bundle2 = new Bundle();
		bundle2.putInt("type", 2);
		fragmentType2.setArguments(bundle2);
		fragments.add(fragmentType2);

		Bundle bundle3 = new Bundle();
		bundle3.putInt("type", 5);
		fragmentType5.setArguments(bundle3);
		fragments.add(fragmentType5);

		Bundle bundle4 = new Bundle();
		bundle4.putInt("type", 6);
		fragmentType6.setArguments(bundle4);
		fragments.add(fragmentType6);

		loadVoucherCounts();
	}

	/**
	 * 获取优惠券数量
	 */
	private void loadVoucherCounts() {
		Map<String, String> params = new HashMap<String, String>();
		// The requested types are the same four as the fragment type arguments.
		params.put("versionSourceType","1,2,5,6");
		params.put("historyData", isHistory + "");
		ApiClient.getInstance().request(HostType.MEMBER_HOST.ordinal(), "voucher/voucherTypesCount", this, params,
				VoucherTyepCountResp.class, new ApiCallback<VoucherTyepCountResp>() {

					@Override
					public void onError(Exception e, int errorCode) {
						emptyLayout.setErrorType(1);
					}

					@Override
					public void onSuccess(VoucherTyepCountResp pojo) {
						// A reply whose state is not 1 is handled like a network error. Each
						// success builds a new adapter, so a refresh after a broadcast redraws the
						// titles with fresh counts; for example, a store count of 3 makes the
						// first tab's title end in "(3)".
						if (pojo.getState() == 1) {
							emptyLayout.hide();
							String[] titles = {"门店(" + pojo.getStore() + ")", "外卖(" + pojo.getOutsale() + ")","商城(" + pojo.getMall() + ")", "通用(" + pojo.getCommon() + ")",};
							TabPagerAdapter3 pagerAdapter = new TabPagerAdapter3(getSupportFragmentManager(), fragments, titles);
							try {
								viewPager.setAdapter(pagerAdapter);
								// With four pages and a limit of 3, every page stays alive
								// whichever one is showing.
								viewPager.setOffscreenPageLimit(3);
								tabLayout.setViewPager(viewPager);
								if (tabIndex == 0) {
									tabLayout.setCurrentTab(0);
								}
							} catch (Exception e) {

							}
						} else {
							emptyLayout.setErrorType(1);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_get_coupons:
			// 去领取优惠券
			Intent intent = new Intent(CouponActivity_new.this, GetCouponsActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_history_coupons:
			// 查看历史优惠券
			Intent intent2 = new Intent(CouponActivity_new.this, CouponActivity_new.class);
			intent2.putExtra("isHistory", 1);
			startActivity(intent2);
			break;

		default:
			break;
		}
	}

	/**
	 * A field initializer, so the receiver already exists when onCreate registers it.
	 */
	BroadcastReceiver couponReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			loadVoucherCounts();

		}
	};

}
