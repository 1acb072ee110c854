/*
 * Shows the vouchers the logged-in user can still claim and lets them claim one or all of them.
 * Three request methods send calls through the shared HttpClient. Their callbacks never touch
 * views directly: a response whose state is not 0 is wrapped in a Message and passed to
 * VoucherHandler, and the message's what code picks the UI update. A state of 0 only shows the
 * server's message as a toast, and network, server and JSON failures are only logged. Claiming a
 * single voucher reloads the list, while claiming all shows an alert that closes the screen.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.common.user.Voucher;
import com.pelrerio.mobile.protocol.common.user.VoucherResp;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetBenefitActivity extends BaseActivity {
	private Context context = this;
	private ImageView backButton;
	private TextView titleView;
	private TextView prepareButton;
	private ListView listView;
	private RelativeLayout haveBenefitLayout;
	private RelativeLayout noBenefitLayout;
	private TextView benefitTimeoutView;
	private ButtonClickListener clickListener;
	/**
	 * Created in initViews with the no-argument Handler constructor, so it is bound to the looper
	 * of the thread running onCreate, and every UI change from a network callback is delivered
	 * there.
	 */
	private VoucherHandler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the user is not logged in, this sends them to LoginActivity and finishes without
		// inflating a layout, so no view field is ever set on that path.
		if (!(MyApplication.getOutsaleHelper().isLoggedIn())) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		} else {
			setContentView(R.layout.activity_getbenefit);

			// initViews must run before loadData, because the request callbacks post to handler
			// and handleMessage writes to the layout fields it assigns.
			initViews();
			loadData();
		}
	}

	private void initViews() {

		clickListener = new ButtonClickListener();
		handler = new VoucherHandler();
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(clickListener);
		titleView = (TextView) findViewById(R.id.tittle);
		titleView.setText("优惠券领取");
		prepareButton = (TextView) findViewById(R.id.bt_prepare);
		prepareButton.setText("领取所有");
		prepareButton.setVisibility(View.VISIBLE);
		prepareButton.setOnClickListener(clickListener);

		listView = (ListView) findViewById(R.id.lv_benefit);

		haveBenefitLayout = (RelativeLayout) findViewById(R.id.rl_havebenefit);
		noBenefitLayout = (RelativeLayout) findViewById(R.id.rl_nobenefit);

		listView = (ListView) findViewById(R.id.lv_benefit);
		benefitTimeoutView = (TextView) findViewById(R.id.benefittimeout);

	}

	private void loadData() {
		loadAvailableVouchers();
	}

	/**
	 * Fetches the claimable list with no parameters. A success with a nonzero state arrives in
	 * VoucherHandler as what 0, which fills or hides the list. This method also runs again after
	 * each single claim.
	 */
	private void loadAvailableVouchers() {
		try {
			Map<String, String> map = new HashMap<>();
			HttpClient.getInstance().request("voucher/vouchersCanRequested",
					this, null, VoucherResp.class, new ResponseCallback() {

						@Override
						public void onSuccess(Object response) {
							VoucherResp myResp = (VoucherResp) response;
							handleVoucherResp(myResp);

						}

						@Override
						public void onFailed(IOException e) {
							if (context != null) {
								Log.i("networkfail", "网络连接失败！");
							}

						}

						public void handleVoucherResp(VoucherResp myResp) {
							if (context != null) {
								// A state of 0 stops here with the server's message shown as a
								// toast, so the handler never sees that response and the list
								// stays as it was.
								if (myResp.getState() == 0) {
									Toast.makeText(context, myResp.getMsg(),
											Toast.LENGTH_SHORT).show();
								} else {
									// obtainMessage takes a pooled Message already targeted at
									// this handler, and sendMessage queues it for handleMessage.
									Message message = handler.obtainMessage();
									message.what = 0;
									message.obj = myResp;
									handler.sendMessage(message);
									Log.i("networksuccess", "网络请求成功!");
								}
							}

						}

						@Override
						public void onError(int errorCode) {
							if (context != null) {
								Log.i("datafail", "数据请求失败！");
							}
						}

						@Override
						public void onJsonError(JsonSyntaxException jsonError) {
							if (context != null) {
								Log.i("jsonfail", "json解析失败！");
							}

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Claims one voucher, identified by the pair of type id and activity id that the tapped list
	 * row passes in. A successful response is routed as what 1.
	 */
	private void requestVoucher(String typeId, String activityId) {
		try {
			Map<String, String> map = new HashMap<>();
			map.put("activityId", activityId);
			map.put("typeId", typeId);
			// The two ids go in the parameter map under the keys "activityId" and "typeId". The
			// list request and the claim-all request send null instead of a map.
			HttpClient.getInstance().request("voucher/voucherRequested", this,
					map, VoucherResp.class, new ResponseCallback() {

						@Override
						public void onSuccess(Object response) {
							VoucherResp myResp = (VoucherResp) response;
							handleVoucherResp(myResp);

						}

						@Override
						public void onFailed(IOException e) {
							if (context != null) {
								Log.i("networkfail", "网络连接失败！");
							}

						}

						public void handleVoucherResp(VoucherResp myResp) {
							if (context != null) {
								if (myResp.getState() == 0) {
									Toast.makeText(context, myResp.getMsg(),
											Toast.LENGTH_SHORT).show();
								} else {
									Message message = handler.obtainMessage();
									message.what = 1;
									message.obj = myResp;
									handler.sendMessage(message);
									Log.i("networksuccess", "网络请求成功!");
								}
							}

						}

						@Override
						public void onError(int errorCode) {
							if (context != null) {
								Log.i("datafail", "数据请求失败！");
							}
						}

						@Override
						public void onJsonError(JsonSyntaxException jsonError) {
							if (context != null) {
								Log.i("jsonfail", "json解析失败！");
							}

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from the claim-all button. It sends no parameters, and a success with a nonzero state
	 * is routed as what 2.
	 */
	private void requestAllVouchers() {
		try {
			HttpClient.getInstance().request("voucher/voucherAllRequested",
					this, null, VoucherResp.class, new ResponseCallback() {

						@Override
						public void onSuccess(Object response) {
							VoucherResp myResp = (VoucherResp) response;
							handleVoucherResp(myResp);

						}

						@Override
						public void onFailed(IOException e) {
							if (context != null) {
								Log.i("networkfail", "网络连接失败！");
							}

						}

						public void handleVoucherResp(VoucherResp myResp) {
							if (context != null) {
								if (myResp.getState() == 0) {
									Toast.makeText(context, myResp.getMsg(),
											Toast.LENGTH_SHORT).show();
								} else {
									Message message = handler.obtainMessage();
									message.what = 2;
									message.obj = myResp;
									handler.sendMessage(message);
									Log.i("networksuccess", "网络请求成功!");
								}
							}

						}

						@Override
						public void onError(int errorCode) {
							if (context != null) {
								Log.i("datafail", "数据请求失败！");
							}
						}

						@Override
						public void onJsonError(JsonSyntaxException jsonError) {
							if (context != null) {
								Log.i("jsonfail", "json解析失败！");
							}

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// what: 0 = voucher list loaded, 1 = single voucher claimed, 2 = all vouchers claimed
	private class VoucherHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			// Each case receives the response that the matching request's callback placed in
			// msg.obj.
			switch (msg.what) {
			case 0:
				VoucherResp myResp = (VoucherResp) msg.obj;
				// A response whose available list is null shows the empty-state layout. An empty
				// but non-null list still shows the list layout, with a count of "0".
				if (myResp != null && myResp.getAvailableVouchers() != null) {
					haveBenefitLayout.setVisibility(View.VISIBLE);
					noBenefitLayout.setVisibility(View.GONE);
					// The count is the list size as text, so three vouchers display "3".
					benefitTimeoutView.setText("" + myResp.getAvailableVouchers().size());
					listView.setAdapter(new VoucherAdapter(context, myResp
							.getAvailableVouchers()));
				} else {
					haveBenefitLayout.setVisibility(View.GONE);
					noBenefitLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				Toast.makeText(GetBenefitActivity.this, "领取成功！",
						Toast.LENGTH_SHORT).show();
				VoucherResp myResp1 = (VoucherResp) msg.obj;
				// After a claim, a fresh list request runs so the claimed voucher drops out. The
				// response of the claim itself goes unused.
				loadAvailableVouchers();
				break;
			case 2:
				showAlert("领取成功！",
						new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								// Before finishing, this sets "flag" to "refresh" on this
								// activity's own launch intent. It runs only after the user taps
								// the success alert.
								getIntent().putExtra("flag", "refresh");
								finish();
							}
						});
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Binds the Voucher list to rows of item_choosebenefit. Every row is clickable and starts a
	 * claim for its own voucher.
	 */
	private class VoucherAdapter extends BaseAdapter {
		private Context context;
		private List<Voucher> vouchers;

		public VoucherAdapter(Context context, List<Voucher> vouchers) {
			this.context = context;
			this.vouchers = vouchers;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, so getView is never asked for a position in that
			// case.
			return vouchers == null ? 0 : vouchers.size();
		}

		@Override
		public Object getItem(int position) {
			return vouchers == null ? null : vouchers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return vouchers == null ? 0 : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when the ListView has none to recycle. Its child views
			// are looked up once and kept in the tag, and reused rows read them back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_choosebenefit, null);
				holder.moneyView = (TextView) convertView
						.findViewById(R.id.money);
				holder.conditionView = (TextView) convertView
						.findViewById(R.id.usecondition);
				holder.kindView = (TextView) convertView
						.findViewById(R.id.benefitkind);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.limittime);
				holder.selectButton = (ImageView) convertView
						.findViewById(R.id.selectbutton);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// The voucher is final so that the click listener below can capture it. The listener
			// is replaced on every bind, so a recycled row always claims the voucher it currently
			// shows.
			final Voucher voucher = vouchers.get(position);

			holder.moneyView.setText(voucher.getAmount());
			holder.conditionView.setText(voucher.getCondition());
			holder.timeView.setText("有效期至" + voucher.getValidToDate());
			holder.kindView.setText(voucher.getName());

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The tap is recorded for analytics with the voucher's id, type and amount
					// before the claim request is sent.
					AnalticUtils.getInstance(GetBenefitActivity.this).trackGetCoup(0, voucher.getId(), voucher.getType(),
							voucher.getAmount());

					requestVoucher(voucher.getTypeId(), voucher.getActivityId());
				}
			});

			return convertView;
		}

		private class ViewHolder {
			private TextView moneyView;
			private TextView conditionView;
			private TextView kindView;
			private TextView timeView;
			private ImageView selectButton;
		}

	}

	/**
	 * One listener is shared by the back image and the claim-all text and tells them apart by view
	 * id. Any other id does nothing.
	 */
	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.bt_prepare:
				requestAllVouchers();
				break;
			default:
				break;
			}
		}
	}

}
