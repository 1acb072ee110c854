/*
 * Lets the user pick a voucher for a cart and sends the choice back to the screen that launched
 * it. onCreate builds the views, reads the cart id and the already applied voucher id from the
 * launching intent, and requests the cart's vouchers. A successful response goes through
 * ResultHandler, which fills one list with usable vouchers (marking the applied one as selected)
 * and another with unusable ones. Tapping a usable voucher returns command "benefit" with its id,
 * and tapping the bottom bar returns "nobenefit". Coming back from the get-voucher screen reloads
 * the lists for the same cart.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.common.user.Voucher;
import com.pelrerio.mobile.protocol.common.user.VoucherResp;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;
import com.pelrerio.mobile.android.mall.selfdefineview.ChildListView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseBenefitActivity extends BaseActivity {

	private Context activityContext;
	private MyOnClickListener clickListener;
	private ImageView backButton; // 返回
	private TextView titleText; // 标题
	/**
	 * Shows the number of usable vouchers, set in ResultHandler.
	 */
	private TextView timeoutText;
	private RelativeLayout bottomLayout; // 不用优惠券
	private ChildListView benefitListView; // 优惠券列表
	private ChildListView unusableListView; // 不可用优惠券列表
	private LinearLayout haveBenefitLayout;
	private RelativeLayout noBenefitLayout;
	private TextView getBenefitButton;
	private TextView getOneButton;
	private ResultHandler resultHandler;
	private TextView unusableCountText; // 不可用优惠券数量
	/**
	 * Kept so onActivityResult can repeat the request for the same cart.
	 */
	private String cartId;
	/**
	 * Passed to AvailableVoucherAdapter to decide which row shows as selected; null selects none.
	 */
	private String appliedVoucherId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosebenefit);
		// Must run before loadData: the request callbacks use activityContext and resultHandler,
		// and they do nothing while activityContext is still null.
		initViews();
		loadData();
		
	}
	
	private void initViews(){
		clickListener = new MyOnClickListener();
		resultHandler = new ResultHandler();
		activityContext = this;
		backButton = (ImageView) this.findViewById(R.id.back);
		backButton.setOnClickListener(clickListener);
		titleText = (TextView) this.findViewById(R.id.tittle);
		titleText.setText("");

		bottomLayout = (RelativeLayout) this.findViewById(R.id.rl_bottom);
		bottomLayout.setOnClickListener(clickListener);
		benefitListView = (ChildListView) this.findViewById(R.id.lv_benefit);
		unusableListView = (ChildListView) this.findViewById(R.id.lv_cantusebenefit);
		benefitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast holds because ResultHandler only ever sets an AvailableVoucherAdapter
				// on this list, and rows exist only after it is set.
				Voucher voucher = (Voucher) ((AvailableVoucherAdapter) parent
						.getAdapter()).getItem(position);
				// Reuses the launching intent as the result, so its original extras such as cartId
				// go back to the caller along with the new ones.
				Intent data = getIntent();
				data.putExtra("command", "benefit");
				data.putExtra("voucherId", voucher.getId());
				// Result code 0 equals RESULT_CANCELED, the same code a plain back press yields,
				// so the caller must tell outcomes apart by the data and its "command" extra.
				setResult(0, data);
				finish();
			}
		});
		
		haveBenefitLayout = (LinearLayout) this.findViewById(R.id.rl_havebenefit);
		noBenefitLayout = (RelativeLayout) this.findViewById(R.id.rl_nobenefit);
		getBenefitButton = (TextView) this.findViewById(R.id.getbenefit);
		getBenefitButton.setOnClickListener(clickListener);
		getOneButton = (TextView) this.findViewById(R.id.getone);
		// setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
		// switched back on next.
		getOneButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		getOneButton.getPaint().setAntiAlias(true);
		getOneButton.setOnClickListener(clickListener);
		timeoutText = (TextView) this.findViewById(R.id.benefittimeout);
		unusableCountText = (TextView) this.findViewById(R.id.cantusebenefit);
	}

	private void loadData() {
		// Both extras are null if the caller did not supply them; a null cartId is still sent as
		// the request parameter.
		cartId = getIntent().getStringExtra("cartId");
		appliedVoucherId = getIntent().getStringExtra("appliedvoucherId");
		loadVouchers(cartId);
	}

	/**
	 * Created on the main thread in initViews, so handleMessage updates views on that thread
	 * whichever thread the network callback runs on.
	 */
	private class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Only message code 0, sent by loadVouchers on success, is handled; other codes are
			// ignored.
			switch (msg.what) {
			case 0:
				VoucherResp vouchersResp = (VoucherResp) msg.obj;
				// A non-null response shows the list layout even if both lists are empty; for
				// example two empty lists show counts "0" and "0" rather than the no-voucher
				// layout.
				if (vouchersResp != null) {
					if (vouchersResp.getAvailableVouchers() != null) {
						// The count is joined to an empty string so setText gets text; passing the
						// int alone would be taken as a string resource id.
						timeoutText.setText("" + vouchersResp.getAvailableVouchers().size());
						// A fresh adapter on every response, so a reload replaces the old rows
						// instead of adding to them.
						AvailableVoucherAdapter adapter = new AvailableVoucherAdapter(activityContext, vouchersResp.getAvailableVouchers(), appliedVoucherId);
						benefitListView.setAdapter(adapter);
					}
					if (vouchersResp.getUnavailableVouchers() != null) {
						unusableCountText.setText("" + vouchersResp.getUnavailableVouchers().size());
						UnavailableVoucherAdapter adapter = new UnavailableVoucherAdapter(activityContext, vouchersResp.getUnavailableVouchers());
						unusableListView.setAdapter(adapter);
					}
					 
					haveBenefitLayout.setVisibility(View.VISIBLE);
					noBenefitLayout.setVisibility(View.GONE);
				}
				else {
					haveBenefitLayout.setVisibility(View.GONE);
					noBenefitLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	/**
	 * 可用优惠券adapter
	 * 
	 */
	private class AvailableVoucherAdapter extends BaseAdapter{
		
		/**
		 * Rows shown by this adapter; a null list simply yields no rows.
		 */
		private List<Voucher> vouchers;
		private Context context;
		private String selectedVoucherId;
		public AvailableVoucherAdapter(Context context, List<Voucher> vouchers, String selectedVoucherId){
			this.context = context;
			this.vouchers = vouchers;
			this.selectedVoucherId = selectedVoucherId;
		}
		

		@Override
		public int getCount() {
			// Reporting zero for a null list keeps the list from ever calling getView, which
			// indexes the list without a null check.
			return vouchers == null ? 0 : vouchers.size();
		}

		@Override
		public Object getItem(int position) {
			return vouchers == null ? null : vouchers.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they change whenever the list is rebuilt.
			return vouchers == null ? 0 : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder in its tag, so views are looked up
			// only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_choosebenefit, null);
				holder.amountText = (TextView) convertView.findViewById(R.id.money);
				holder.conditionText = (TextView) convertView.findViewById(R.id.usecondition);
				holder.nameText = (TextView) convertView.findViewById(R.id.benefitkind);
				holder.validTimeText = (TextView) convertView.findViewById(R.id.limittime);
				holder.selectButton = (ImageView) convertView.findViewById(R.id.selectbutton);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			Voucher voucher = vouchers.get(position);
			holder.amountText.setText(voucher.getAmount());
			holder.conditionText.setText(voucher.getCondition());
			// String concatenation turns whatever the getter returns into text, including the word
			// "null" for a null value.
			holder.validTimeText.setText("" + voucher.getValidToDate());
			holder.nameText.setText(voucher.getName());
			// Both branches set the state because a recycled row keeps the selection of the
			// voucher it showed before; without the else, a reused selected row would stay marked.
			if (selectedVoucherId!=null && selectedVoucherId.equals(voucher.getId())) {
				holder.selectButton.setSelected(true);
			}
			else {
				holder.selectButton.setSelected(false);
			}
			
			return convertView;
		}
	
	
		/**
		 * Caches one row's child views so getView does not search the view tree on every bind.
		 */
		private class ViewHolder {
			private TextView amountText;
			private TextView conditionText;
			private TextView nameText;
			private TextView validTimeText;
			private ImageView selectButton;
		}
	}
	
	/**
	 * 不可用优惠券adapter
	 * 
	 */
	private class UnavailableVoucherAdapter extends BaseAdapter{
		
		/**
		 * Same row binding as the usable list but with its own row layout and no selection state,
		 * and its rows have no click handler.
		 */
		private List<Voucher> vouchers;
		private Context context;
		public UnavailableVoucherAdapter(Context context, List<Voucher> vouchers){
			this.context = context;
			this.vouchers = vouchers;
		}
		
		

		@Override
		public int getCount() {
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_cantusebenefit, null);
				holder.amountText = (TextView) convertView.findViewById(R.id.money);
				holder.conditionText = (TextView) convertView.findViewById(R.id.usecondition);
				holder.nameText = (TextView) convertView.findViewById(R.id.benefitkind);
				holder.validTimeText = (TextView) convertView.findViewById(R.id.limittime);
				holder.selectButton = (ImageView) convertView.findViewById(R.id.selectbutton);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			Voucher voucher = vouchers.get(position);
			holder.amountText.setText(voucher.getAmount());
			holder.conditionText.setText(voucher.getCondition());
			holder.validTimeText.setText("" + voucher.getValidToDate());
			holder.nameText.setText(voucher.getName());
		
			return convertView;
		}
	
	
		private class ViewHolder {
			private TextView amountText;
			private TextView conditionText;
			private TextView nameText;
			private TextView validTimeText;
			private ImageView selectButton; 
		}
	}
	
	

	/**
	 * One listener is shared by the back button, the bottom bar and both get-voucher links,
	 * dispatching on the view id.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				// Finishes without setResult, so the caller gets RESULT_CANCELED with no data
				// intent, unlike the bottom bar, which also sends code 0 but with data.
				finish();
				break;
			case R.id.rl_bottom:
				Intent data = getIntent();
				data.putExtra("command", "nobenefit");
				setResult(0, data);
				finish();
				break;
			case R.id.getbenefit:
			case R.id.getone:{
				// Started for result only so that onActivityResult runs on return and refreshes
				// the vouchers.
				Intent intent =  new Intent(ChooseBenefitActivity.this, GetBenefitActivity.class);
				startActivityForResult(intent, 0);
				break;
			}
			default:

				break;
			}
		}
	}
	@SuppressWarnings({ "deprecation", "unchecked" })
	private void loadVouchers(String cartId) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("cartId", cartId);
			
			// Every callback path that reaches it dismisses this progress indicator.
			showProgress();
			HttpClient.getInstance().request("order/vouchersByCart",
					ChooseBenefitActivity.this, params, VoucherResp.class,
					new ResponseCallback() {
						public void handleResult(VoucherResp orderresp) {
							// Callbacks act only when activityContext has been set by initViews.
							if (activityContext != null) {
								dismissProgress();
								// State 0 means the server refused, and its message is shown as a
								// toast; any other state is passed to ResultHandler as a success,
								// for example state 1 fills the lists.
								if (orderresp.getState()==0) {
									Toast.makeText(activityContext, orderresp.getMsg(), Toast.LENGTH_SHORT).show();
								} else {
									Message msg = resultHandler.obtainMessage();
									msg.what = 0;
									msg.obj = orderresp;
									resultHandler.sendMessage(msg);
									Log.i("networksuccess", "网络请求成功!");
								}
							}
						}

						@Override
						public void onSuccess(Object data) {
							// Casting assumes the client delivers the VoucherResp type passed in
							// the request.
							handleResult((VoucherResp) data);
						}

						@Override
						public void onFailed(IOException e) {
							// Network, server and JSON failures only hide the progress and log,
							// leaving whatever lists were already shown.
							if (activityContext != null) {
								dismissProgress();
								Log.i("networkfail", "");
							}
						}

						@Override
						public void onError(int errorCode) {
							if (activityContext != null) {
								dismissProgress();
								Log.i("datafail", "");
							}
						}

						@Override
						public void onJsonError(JsonSyntaxException error) {
							if (activityContext != null) {
								dismissProgress();
								Log.i("jsonfail", "");
							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on every return regardless of request or result code, so vouchers picked up on
		// the other screen appear here.
		loadVouchers(cartId);
	}
	
	

}
