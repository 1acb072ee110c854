/*
 * Fetches one voucher's details from the mall host using the activityId intent extra, fills the
 * detail views, and sets the receive button's look and enabled state from the voucher state.
 * Tapping the receive area posts a claim to the member host with the activityId and typeId stored
 * from that response, so claiming depends on a detail load having succeeded first. A successful
 * claim is tracked in analytics, confirmed with a toast, and leads to MallVoucherCompleteActivity.
 * A progress indicator is shown around each request and dismissed on both success and error.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.common.user.Voucher;
import com.pelrerio.mobile.protocol.common.user.VoucherDetailResp;
import com.pelrerio.mobile.protocol.common.user.VoucherResp;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class MallVoucherDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView nameView, fromDateView, toDateView, limitView, contentView, amountView, receiveView;
	/**
	 * Set only from a loaded voucher: both stay null until a detail response carrying a voucher
	 * arrives, and requestVoucher sends them as they are.
	 */
	private String activityId, typeId;
	private LinearLayout receiveLayout;
	/**
	 * Kept after loading so that a successful claim can report its id, type and amount to
	 * analytics.
	 */
	private Voucher voucher;
	private ImageView detailImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_activity_voucher_detail);
		initViews();
		loadVoucherDetail();
	}

	private void initViews() {
		((ImageView)findViewById(R.id.back)).setOnClickListener(this);
		((TextView)findViewById(com.djjie.mvpluglib.R.id.title)).setText("优惠券详情");
		((TextView)findViewById(R.id.bt_prepare)).setVisibility(View.GONE);
		detailImage = (ImageView) findViewById(R.id.voucher_detail_image);
		nameView = (TextView) findViewById(R.id.voucher_name);
		amountView = (TextView) findViewById(R.id.voucher_amount);
		fromDateView = (TextView) findViewById(R.id.voucher_fromdate);
		toDateView = (TextView) findViewById(R.id.voucher_todate);
		contentView = (TextView) findViewById(R.id.voucher_content);
		limitView = (TextView) findViewById(R.id.voucher_limit);
		receiveView = (TextView) findViewById(R.id.voucher_receive);
		receiveLayout = (LinearLayout) findViewById(R.id.voucher_receive_ll);
		receiveLayout.setOnClickListener(this);
	}

	private void loadVoucherDetail() {
		// This local shadows the activityId field; the field is filled later from the response,
		// not from the intent.
		String activityId = getIntent().getStringExtra("activityId");

		final Map<String, String> params = new HashMap<>();
		params.put("activityId", activityId);
		showProgress();
		ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/voucherDetail", this, params,
				VoucherDetailResp.class, new ApiCallback<VoucherDetailResp>() {
					@Override
					public void onError(Exception e, int id) {
						// An error only hides the progress indicator, and the views keep their
						// layout defaults.
						dismissProgress();
					}

					@Override
					public void onSuccess(VoucherDetailResp response) {
						dismissProgress();
						if (response != null) {
							// State 0 marks a failed request and shows the server message; because
							// of the string concatenation, a null message appears as the text
							// null.
							if (response.getState() == 0) {
								Toast.makeText(MallVoucherDetailActivity.this, "" + response.getMsg(), Toast.LENGTH_SHORT).show();
							} else {
								voucher = response.getVoucher();
								if (voucher != null) {
									String images = voucher.getImages();
									// An empty or null image address falls back to the bundled
									// background drawable.
									if (!TextUtils.isEmpty(images)) {
										Picasso.with(MallVoucherDetailActivity.this).load(images).into(detailImage);
									} else {
										detailImage.setImageResource(R.drawable.voucher_detail_backgound);
									}

									int state = voucher.getState();
									// State 0 greys out and disables the receive area, and state 1
									// makes it orange and clickable; any other value leaves it as
									// the layout defines it.
									if (0 == state) {
										receiveLayout.setBackgroundResource(R.drawable.shap_fraybutton);
										receiveLayout.setEnabled(false);
										receiveView.setTextColor(Color.parseColor("#333333"));
									} else if (1 == state) {
										receiveLayout.setBackgroundResource(R.drawable.shap_orangebutton);
										receiveLayout.setEnabled(true);
										receiveView.setTextColor(Color.parseColor("#ffffff"));
									}

									// Each empty or null field is shown as an empty string.
									nameView.setText(TextUtils.isEmpty(voucher.getName()) ? "" : voucher.getName());
									amountView.setText(TextUtils.isEmpty(voucher.getAmount()) ? "" : voucher.getAmount());
									contentView.setText(TextUtils.isEmpty(voucher.getCondition()) ? "" : voucher.getCondition());
									limitView.setText(TextUtils.isEmpty(voucher.getLimitation()) ? "" : voucher.getLimitation());
									fromDateView.setText(TextUtils.isEmpty(voucher.getValidFromDate()) ? "" : voucher.getValidFromDate());
									toDateView.setText(TextUtils.isEmpty(voucher.getValidToDate()) ? "" : voucher.getValidToDate());

									// The class-name qualifier targets the field, since the plain
									// name here would refer to the method's local copy taken from
									// the intent.
									MallVoucherDetailActivity.this.activityId = voucher.getActivityId();
									typeId = voucher.getTypeId();
								}
							}
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.voucher_receive_ll:
				requestVoucher();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	public void requestVoucher() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("activityId", activityId);
		params.put("typeId", typeId);
		showProgress();
		ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "voucher/voucherRequested", this, params,
				VoucherResp.class, new ApiCallback<VoucherResp>() {
					@Override
					public void onError(Exception e, int id) {
						dismissProgress();
					}

					@Override
					public void onSuccess(VoucherResp resp) {
						dismissProgress();
						// State 0 means the claim was refused: the server message is shown and the
						// screen stays open.
						if (resp.getState() == 0) {
							Toast.makeText(MallVoucherDetailActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
						} else {
							// Tracking needs the loaded voucher and is skipped when none was
							// loaded.
							if (null != voucher) {
								AnalticUtils.getInstance(MallVoucherDetailActivity.this).trackGetCoup(0, voucher.getId(), voucher.getType(), voucher.getAmount());
							}
							Toast.makeText(MallVoucherDetailActivity.this, "领取成功！", Toast.LENGTH_SHORT).show();
							// The complete screen is started and this one finished, so back from
							// there does not return to the detail.
							startActivity(new Intent(MallVoucherDetailActivity.this, MallVoucherCompleteActivity.class));
							finish();
						}
					}
				});
	}
}
