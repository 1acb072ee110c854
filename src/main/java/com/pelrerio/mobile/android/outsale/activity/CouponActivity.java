/*
 * Shows the user's vouchers: on create it posts to "voucher/vouchers" on the member host and, when
 * the state is 1, lists usable vouchers followed by unusable ones in one VoucherAdapter. Expired
 * vouchers from the same response are kept only to decide whether the history button opens
 * CouponHistoryActivity or shows a toast. A failed response with error code "9010" opens the login
 * screen, stores the logged-out flag and closes this screen.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.adapter.VoucherAdapter;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.protocol.common.user.Voucher;
import com.pelrerio.mobile.protocol.common.user.VoucherResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 * 
 */
public class CouponActivity extends BaseActivity implements View.OnClickListener {

	private ListView couponListView;
	private TextView couponCountText;
	private RelativeLayout emptyLayout; // 空页面

	/**
	 * Rebuilt from scratch on each successful response, so the list never mixes old and new data.
	 */
	private List<Voucher> vouchers;
	private VoucherAdapter adapter;
	/**
	 * Stays null until a response succeeds, so tapping history before then gives the "no history"
	 * toast.
	 */
	private List<Voucher> expiredVouchers;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		initViews();
		loadCoupons();
	}



	private void loadCoupons(){

		// Both callbacks dismiss the progress, whatever the outcome.
		showProgress();
		
		ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "voucher/vouchers", CouponActivity.this,
				null, VoucherResp.class, new ApiCallback<VoucherResp>() {
					
					@Override
					public void onError(Exception e, int reqType) {
						dismissProgress();
					}
					
					@Override
					public void onSuccess(VoucherResp t) {
						dismissProgress();
						if (t!=null) {
							// A failed state with any other error code is ignored beyond hiding
							// the progress.
							if (t.getState()==1) {
								showVouchers(t);
							}
							else{
								// 登录失效，重新登录
								if("9010".equals(t.getErrorCode())){
									startActivity(new Intent(CouponActivity.this, LoginActivity.class));
									OutsalePreferences p = MyApplication.getOutsaleHelper();
									// The flag only persists once commit is called after it.
									p.setLogin(false);
									p.commit();
									finish();
								}
							}
						}
					}
				});
		
	}
	
	private void showVouchers(VoucherResp respVoucher) {
		
		vouchers = new ArrayList<Voucher>();
		List<Voucher> availableVouchers = respVoucher.getAvailableVouchers();
	    List<Voucher> unavailableVouchers = respVoucher.getUnavailableVouchers();
		expiredVouchers = respVoucher.getExpiredVouchers();
		if (availableVouchers != null) {
			// Counts usable vouchers only; with a null list the label keeps its previous text.
			couponCountText.setText(availableVouchers.size() + "");
		}
		// The empty page appears only when both lists are null or empty; for example 0 usable and
		// 2 unusable still shows the list, with count "0".
		if ((availableVouchers != null && availableVouchers.size() != 0)
				|| (unavailableVouchers != null && unavailableVouchers.size() != 0)) {
			
			if (availableVouchers != null) {
				// Usable vouchers are added first, so they lead the list.
				vouchers.addAll(availableVouchers);
			}
			if (unavailableVouchers != null) {
				vouchers.addAll(unavailableVouchers);
			}
			
			emptyLayout.setVisibility(View.GONE);
			// The history screen passes true for this flag; this screen passes false.
			adapter = new VoucherAdapter(CouponActivity.this,
					vouchers, false);
			couponListView.setAdapter(adapter);
		}
		else
			emptyLayout.setVisibility(View.VISIBLE);
	}

	private void initViews() {
		couponListView = (ListView) findViewById(R.id.lv_coupon);
		couponCountText = (TextView) findViewById(R.id.tv_coupon_number);
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_no);
		findViewById(R.id.getone).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_history_coupon).setOnClickListener(this);
		findViewById(R.id.tv_getcoupon).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_history_coupon:
			if (expiredVouchers == null || expiredVouchers.size() == 0) {
				Toast.makeText(CouponActivity.this, "暂无历史优惠券",
						Toast.LENGTH_SHORT).show();
			} else {
				// No vouchers are handed over; the history screen fetches them again.
				Intent intent = new Intent(CouponActivity.this,
						CouponHistoryActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.getone:
		case R.id.tv_getcoupon:
			Intent intent = new Intent(CouponActivity.this,
					GetBenefitActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
