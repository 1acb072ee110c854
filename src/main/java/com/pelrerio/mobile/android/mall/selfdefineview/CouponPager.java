/*
 * Builds one page of the coupon screen from a VoucherResp. It inflates a layout, picks one of the
 * response's three voucher lists by matching the status text, and binds that list to a ListView
 * through VoucherAdapter. A null response shows the no-network layout instead, and a missing or
 * empty list shows the no-coupon layout. The refresh button asks the owning CouponActivity to
 * reload the tab index chosen while filling.
 */
package com.pelrerio.mobile.android.mall.selfdefineview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.mall.activity.CouponActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.adapter.VoucherAdapter;
import com.pelrerio.mobile.protocol.common.user.Voucher;
import com.pelrerio.mobile.protocol.common.user.VoucherResp;

import java.util.List;

public class CouponPager {

	private List<Voucher> vouchers;
	private String status;
	private VoucherResp voucherResp;
	private ListView orderList;
	private View view;
	private boolean isHistory;
	private CouponActivity activity;
	private int tabIndex;

	// 用户无网络的时候显示
	private RelativeLayout noNetworkLayout;

	// 用户没有优惠券时显示
	private RelativeLayout noOrderLayout;

	//刷新按钮
	private TextView noDataButton;

	private AnimationDrawable animation;
	private ImageView animeImage;
	private RelativeLayout loadingLayout;

	/**
	 * All setup runs here, and fillVouchers must come last because it changes the visibility of
	 * the views found above.
	 */
	public CouponPager(Context context, String status, VoucherResp voucherResp) {
		// The context must be a CouponActivity, or this cast throws ClassCastException.
		activity = (CouponActivity) context;
		this.status = status;
		this.voucherResp = voucherResp;
		
		view = View.inflate(context, R.layout.common_pager_coupon, null);

		loadingLayout = (RelativeLayout)view.findViewById(R.id.rl_loading);
		
		animeImage = (ImageView) view.findViewById(R.id.homefrag_anime);
		animation = (AnimationDrawable) animeImage.getDrawable();

		noNetworkLayout = (RelativeLayout) view
				.findViewById(R.id.rl_nonetwork);
		noOrderLayout = (RelativeLayout) view.findViewById(R.id.rl_noOrder);
		noDataButton = (TextView) view.findViewById(R.id.bt_nodata_order);
		// The listener reads tabIndex only when clicked, so it gets the value that fillVouchers
		// sets after this registration.
		noDataButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.refresh(tabIndex);
			}
		});
		orderList = (ListView) view.findViewById(R.id.my_order_lv);
		fillVouchers();
	}
	
	private void fillVouchers(){
		if (this.voucherResp != null) {
			noNetworkLayout.setVisibility(View.GONE);
			List<Voucher> availableVouchers = voucherResp
					.getAvailableVouchers();
			List<Voucher> expiredVouchers = voucherResp.getExpiredVouchers();
			List<Voucher> usedVouchers = voucherResp.getUsedVouchers();
			// Checks run in order, so a status containing several labels takes the first match. If
			// status is empty or matches none, vouchers stays null, tabIndex stays 0 and isHistory
			// stays false, so the no-coupon layout is shown.
			if (!TextUtils.isEmpty(status)) {
				if (status.contains("未使用")) {
					tabIndex = 0;
					isHistory = false;
					vouchers = availableVouchers;
				} else if (status.contains("已使用")) {
					// Used and expired vouchers both set isHistory, which is passed to the
					// adapter; only the available list gets false.
					tabIndex = 1;
					isHistory = true;
					vouchers = usedVouchers;
				} else if (status.contains("已过期")) {
					tabIndex = 2;
					isHistory = true;
					vouchers = expiredVouchers;
				}
			}
			if (vouchers == null || vouchers.size() == 0) {// 暂无优惠券
				noOrderLayout.setVisibility(View.VISIBLE);
			} else {
				noOrderLayout.setVisibility(View.GONE);
			}
			VoucherAdapter adapter = new VoucherAdapter(activity, 
					vouchers, isHistory);
			orderList.setAdapter(adapter);
		} else {// 没网络的处理
			noNetworkLayout.setVisibility(View.VISIBLE);
		}
	}

	public View getView() {
		return view;
	}
}
