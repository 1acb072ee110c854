/*
 * Shows expired vouchers: it posts to "voucher/vouchers" on the mall host and, when the response
 * state is 1, hands the expired list to a VoucherAdapter with its flag set to true. Errors and any
 * other state only hide the progress and leave the list empty.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.adapter.VoucherAdapter;
import com.pelrerio.mobile.protocol.common.user.Voucher;
import com.pelrerio.mobile.protocol.common.user.VoucherResp;

import java.util.List;

public class CouponHistoryActivity extends BaseActivity implements View.OnClickListener {
	
	private ListView historyListView;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_history);
		initViews();
		loadHistory();
		
	}
	
	
	
	private void loadHistory(){

		// Dismissed in both callbacks, on error and on any response.
		showProgress();
		ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "voucher/vouchers", CouponHistoryActivity.this,
				null, VoucherResp.class, new ApiCallback<VoucherResp>() {
					
					@Override
					public void onError(Exception e, int reqType) {
						dismissProgress();
					}
					
					@Override
					public void onSuccess(VoucherResp t) {
						dismissProgress();
						if (t!=null) {
							// Responses with any state other than 1 leave the list unset.
							if (t.getState()==1) {
					    		showHistory(t);
							}
						}
					}
				});
	}
	
	
	private void showHistory(VoucherResp voucherResp){
		// Only the expired part of the response is shown; usable and unusable vouchers are ignored
		// here.
		List<Voucher> vouchers = voucherResp.getExpiredVouchers();
		VoucherAdapter adapter = new VoucherAdapter(CouponHistoryActivity.this, vouchers, true);
		historyListView.setAdapter(adapter);
	}
	
	
	private void initViews(){
		this.findViewById(R.id.iv_back).setOnClickListener(this);
		// The same view id as the main voucher list, but found in this screen's own layout.
		historyListView = (ListView)this.findViewById(R.id.lv_coupon);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			CouponHistoryActivity.this.finish();
			break;

		default:
			break;
		}
	}
}
