/*
 * Lets the user pick one listed voucher for a cart or type a redemption code, posts the choice to
 * the mall host, and hands the server's pre-order result back to the caller. onCreate builds the
 * views, reads the cart id and any preselected voucher id from the intent, and loads available
 * vouchers from order/vouchersByCart into the inner adapter. The activity and adapter share
 * appliedVoucherId and cashCodeChecked, so picking a card clears code mode and choosing code mode
 * clears the picked card. On confirm the active mode calls order/voucherCodeAppled or
 * order/voucherAppled, and success returns the response as Gson JSON with result code 1.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.ChildListView;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.common.user.Voucher;
import com.pelrerio.mobile.protocol.common.user.VoucherChannelTypeEnum;
import com.pelrerio.mobile.protocol.common.user.VoucherResp;
import com.pelrerio.mobile.protocol.mall.PrePlaceOrderProcessResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName ChooseBenefitActivity
 * @Description 选择优惠券Activity
 */
public class ChooseBenefitActivity extends BaseActivity implements OnClickListener
{
	/**
	 * Set to this in initViews; each network callback tests it before touching the UI.
	 */
	private Context context;

	/** 优惠券列表listview */
	private ChildListView benefitListView;

	/** 购物车id */
	private String cartId;

	/** 优惠券id */
	private String appliedVoucherId;

	/**
	 * 优惠券适配器
	 */
	private VoucherAdapter voucherAdapter;

	/** 兑换码布局 */
	private LinearLayout cashCodeLayout;

	/** 兑换码是否被选中 */
	private boolean cashCodeChecked = false;

	/** 确定提交按钮 */
	private TextView confirmButton;

	/** 兑换码编辑框 */
	private EditText cashCodeEditText;

	/** 兑换码选中按钮 */
	private ImageView cashCodeSelect;

	/** 兑换码输入是否正确 0 不正确 ，1 正确 */
	private int inputValid = 1;

	// CORNER 过滤空格
	private int lastLength = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_activity_choosebenefit);
		// Keeps the keyboard hidden on entry even though the layout holds the code EditText.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// initViews must run first because the callback started by initData uses benefitListView
		// and context.
		initViews();
		initData();
		SensorsAnalyticsUtils.getInstance(this).trackViewScreen("使用优惠券", "可用优惠券", "", "可用优惠券", false, null, null, "商城", null, null, null, null, null, null, 0, null, null);

	}

	private void initViews()
	{
		context = this;
		((ImageView) findViewById(R.id.back)).setOnClickListener(this);
		((TextView) findViewById(com.djjie.mvpluglib.R.id.title)).setText("使用优惠券");
		// The title bar's bt_prepare view is reused as the confirm button; dark text means enabled
		// and grey (#999999) means disabled.
		confirmButton = (TextView) findViewById(R.id.bt_prepare);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setOnClickListener(this);
		confirmButton.setText("确定");
		confirmButton.setTextColor(Color.parseColor("#333333"));
		cashCodeLayout = (LinearLayout) findViewById(R.id.cash_code);

		cashCodeLayout.setOnClickListener(this);
		cashCodeSelect = (ImageView) findViewById(R.id.cash_code_select);
		cashCodeSelect.setSelected(false);
		cashCodeSelect.setOnClickListener(this);
		cashCodeEditText = (EditText) findViewById(R.id.cash_code_et);
		cashCodeEditText.setOnClickListener(this);
		cashCodeEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
			}

			@Override
			public void afterTextChanged(Editable arg0)
			{
				String s = arg0.toString();
				// 选中兑换码单选按钮才检测是否展示确定按钮
				if (cashCodeSelect.isSelected())
				{
					if (TextUtils.isEmpty(s))
					{
						inputValid = 0;
						confirmButton.setTextColor(Color.parseColor("#999999"));
					}
					else
					{
						inputValid = 1;
						confirmButton.setTextColor(Color.parseColor("#333333"));

					}

				}

				// lastLength is the text length after the last reformat, so only growth triggers
				// regrouping and deletions, including of a space, are left alone. Typing "e" after
				// "abcd" gives 5 > 4, so the text becomes "abcd e" and lastLength becomes 6; the
				// replace fires this watcher again with 6, which is not greater than 6, so the
				// else branch ends the re-entry.
				if (lastLength < s.length())
				{
					String noSpaceIdiomPinyin = removeSpaces(s);// 去掉空格
					String contentPinyin = formatWithSpaces(noSpaceIdiomPinyin);// 四个一组添加空格
					lastLength = contentPinyin.length();
					arg0.replace(0, arg0.length(), contentPinyin);
					// replace leaves the cursor wherever the edit put it, so it is moved to the
					// end to keep typing append-only.
					cashCodeEditText.setSelection(arg0.length());

				}
				else
				{
					// Shrinking lowers lastLength, so the next insertion is regrouped again.
					lastLength = s.length(); // 重置lastLength的值
				}
			}
		});
		benefitListView = (ChildListView) findViewById(R.id.lv_benefit_childlistview);
	}

	/**
	 * Switches code mode on or off, always drops any picked voucher, repaints the list so no card
	 * stays marked, then recomputes whether confirm is enabled.
	 */
	public void toggleCashCode()
	{
		cashCodeChecked = !cashCodeChecked;
		cashCodeSelect.setSelected(cashCodeChecked);
		// 使用兑换券后取消使用优惠券
		appliedVoucherId = "";
		// The adapter exists only after vouchers have loaded successfully.
		if (voucherAdapter != null)
		{
			voucherAdapter.notifyDataSetChanged();
		}
		updateConfirmState();
	}

	private void initData()
	{
		cartId = getIntent().getStringExtra("cartId");
		// May be null or empty when nothing was preselected; the adapter only marks a card when
		// the id is non-empty.
		appliedVoucherId = getIntent().getStringExtra("appliedvoucherId");

		loadVouchers(cartId);

	}

	private void loadVouchers(String id)
	{
		try
		{
			HashMap<Object, Object> para = new HashMap<Object, Object>();
			para.put("cartId", id);
			// Every callback path below dismisses this progress indicator.
			showProgress();
			ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/vouchersByCart", this, para, VoucherResp.class, new ApiCallback<VoucherResp>()
			{
				@Override
				public void onError(Exception e, int flag)
				{
					if (context != null)
					{
						dismissProgress();
						Log.i("networkfail", "网络连接失败！");
					}
				}

				@Override
				public void onSuccess(final VoucherResp resp)
				{
					if (context == null)
					{
						dismissProgress();
					}
					else
					{
						dismissProgress();
						// State 0 means failure and shows the server message; otherwise the list
						// is filled only when getAvailableVouchers is non-null, and stays empty if
						// not.
						if (resp.getState() == 0)
						{
							Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
						}
						else
						{
							if (resp != null && resp.getAvailableVouchers() != null)
							{
								// The constructor also writes this same appliedVoucherId back into
								// the activity field, so the preselected card shows as marked.
								voucherAdapter = new VoucherAdapter(context, resp.getAvailableVouchers(), appliedVoucherId);
								benefitListView.setAdapter(voucherAdapter);
							}
						}
					}
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			finish();
			break;
		// 确定
		case R.id.bt_prepare:
			// Confirm does nothing while code mode has an empty field.
			if (inputValid == 1)
			{
				if (cashCodeSelect.isSelected())
				{
					// 兑换
					String s = cashCodeEditText.getText().toString();
					// Strips the grouping spaces added by the watcher, so "abcd efgh" is sent as
					// "abcdefgh".
					appliedVoucherId = s.replace(" ", "");
					submitVoucherCode();
				}else if(!cashCodeSelect.isSelected()){
					//优惠券
					submitVoucher();
				}
			}
			break;
		// Tapping the row or its radio icon toggles code mode.
		case R.id.cash_code_ll:
		case R.id.cash_code_select:
			toggleCashCode();
			break;

		// Tapping the field only turns code mode on and never off, and clears the picked voucher
		// as toggleCashCode does.
		case R.id.cash_code_et:
			cashCodeChecked = true;
			cashCodeSelect.setSelected(cashCodeChecked);
			// 使用兑换券后取消使用优惠券
			appliedVoucherId = "";
			if (voucherAdapter != null)
			{
				voucherAdapter.notifyDataSetChanged();
			}
			updateConfirmState();
			break;

		}
	}

	/**
	 * updateConfirmState 根据情况更新确定按钮的状态
	 * 
	 */
	public void updateConfirmState()
	{
		// 选中兑换码单选按钮才检测是否展示确定按钮
		if (cashCodeSelect.isSelected())
		{
			// Uses the same rule as the text watcher, applied after selection changes rather than
			// after typing.
			if (cashCodeEditText != null)
			{
				if (TextUtils.isEmpty(cashCodeEditText.getText().toString()))
				{
					inputValid = 0;
					confirmButton.setTextColor(Color.parseColor("#999999"));
				}
				else
				{
					inputValid = 1;
					confirmButton.setTextColor(Color.parseColor("#333333"));

				}

			}
		}
		else if (!cashCodeSelect.isSelected())
		{
			// Voucher mode is always confirmable; with no card picked, appliedVoucherId is empty
			// and that empty id is what submitVoucher sends.
			inputValid = 1;
			confirmButton.setTextColor(Color.parseColor("#333333"));
		}

	}

	// 使用优惠券
	private void submitVoucher()
	{
		// The body carries the cart id and the picked voucher id, which may be empty.
		Map<Object, Object> hashMap = new HashMap<Object, Object>();
		hashMap.put("cartId", cartId);

		hashMap.put("voucherId", appliedVoucherId);

		showProgress();
		try
		{

			ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/voucherAppled", this, hashMap, PrePlaceOrderProcessResp.class, new ApiCallback<PrePlaceOrderProcessResp>()
			{
				@Override
				public void onError(Exception e, int flag)
				{
					if (context != null)
					{
						dismissProgress();
						Log.i("networkfail", "网络连接失败！");
					}
				}

				@Override
				public void onSuccess(final PrePlaceOrderProcessResp resp)
				{
					if (context != null)
					{
						dismissProgress();
						if (resp.getState() == 0)
						{
							Toast.makeText(ChooseBenefitActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
						}
						else
						{
							// 将优惠券信息返回至上一页面
							Gson gson = new Gson();
							String gson2 = gson.toJson(resp);
							// Reuses the launching intent, so the caller receives its own extras
							// back along with the JSON string.
							Intent intent = getIntent();
							intent.putExtra("prePlaceOrderProcessRespToGson2", gson2);
							setResult(1, intent);
							finish();
						}
					}
				}
			});

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 使用兑换码
	private void submitVoucherCode()
	{
		Map<Object, Object> hashMap = new HashMap<Object, Object>();
		hashMap.put("cartId", cartId);

		hashMap.put("voucherId", appliedVoucherId);

		showProgress();
		try
		{

			// Same flow as submitVoucher but on the code endpoint; voucherId here holds the typed
			// code with its spaces removed.
			ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/voucherCodeAppled", this, hashMap, PrePlaceOrderProcessResp.class, new ApiCallback<PrePlaceOrderProcessResp>()
			{
				@Override
				public void onError(Exception e, int flag)
				{
					if (context != null)
					{
						dismissProgress();
						Log.i("networkfail", "网络连接失败！");
					}
				}

				@Override
				public void onSuccess(final PrePlaceOrderProcessResp resp)
				{
					if (context != null)
					{
						dismissProgress();
						if (resp.getState() == 0)
						{
							Toast.makeText(ChooseBenefitActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
						}
						else
						{
							// 将优惠券信息返回至上一页面
							Gson gson = new Gson();
							String gson2 = gson.toJson(resp);
							Intent intent = getIntent();
							intent.putExtra("prePlaceOrderProcessRespToGson2", gson2);
							setResult(1, intent);
							finish();
						}
					}
				}
			});

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// CORNER 处理点击外部，输入法消失问题
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// 按下时若点击在输入框外则隐藏输入法
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Only a press is checked, and the check compares it with whichever view currently has
			// focus.
			View v = getCurrentFocus();

			if (isTouchOutsideEditText(v, event))
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				if (imm != null)
				{
					// v is non-null here because isTouchOutsideEditText returns true only for a
					// non-null EditText.
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}

			// Presses still go through normal dispatch after the keyboard is hidden, so the tapped
			// view receives them.
			return super.dispatchTouchEvent(event);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(event))
		{
			// Moves and releases go to the window first and fall back to onTouchEvent only if no
			// view consumes them.
			return true;
		}
		return onTouchEvent(event);
	}

	/**
	 * Returns true only when v is an EditText and the touch lies outside its window rectangle; the
	 * strict comparisons count the edges as outside. For a field at left 20 and width 100, x 20 or
	 * x 120 is outside and x 50 is inside. Null or non-EditText views give false.
	 */
	public boolean isTouchOutsideEditText(View v, MotionEvent event)
	{
		boolean isOutside = false;
		if (v != null && v instanceof EditText)
		{
			int[] leftTop =
			{ 0, 0 };
			v.getLocationInWindow(leftTop);

			int left = leftTop[0];
			int top = leftTop[1];

			int bottom = top + v.getHeight();
			int right = left + v.getWidth();

			isOutside = !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
		}

		return isOutside;
	}

	/**
	 * Renders the voucher list; which card is marked is read from the activity's appliedVoucherId,
	 * not stored in the adapter.
	 */
	private class VoucherAdapter extends BaseAdapter
	{
		private List<Voucher> vouchers;
		private ChooseBenefitActivity activity;

		public VoucherAdapter(Context context, List<Voucher> vouchers, String appliedVoucherId)
		{
			this.activity = (ChooseBenefitActivity) context;
			this.vouchers = vouchers;
			// Overwrites the activity's appliedVoucherId with the value passed in.
			ChooseBenefitActivity.this.appliedVoucherId = appliedVoucherId;
		}

		@Override
		public int getCount()
		{
			// A null list yields zero rows, so getView is never called with it.
			return vouchers == null ? 0 : vouchers.size();
		}

		@Override
		public Object getItem(int position)
		{
			return vouchers == null ? null : vouchers.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return vouchers == null ? 0 : position;
		}

		private class ViewHolder
		{
			ImageView selectIcon;
			RelativeLayout leftLayout;
			RelativeLayout rightLayout;
			TextView moneyView;
			TextView descView;
			TextView conditionView;
			TextView contentView;
			TextView limitTimeView;
			CardView cardView;
			TextView channelTypeView;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final ViewHolder holder;

			// Recycled rows reuse their tagged holder; every field is rebound below so no old
			// row's content carries over.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.common_item_use_coupon, null);
				holder.selectIcon = (ImageView) convertView.findViewById(R.id.benefit_select);
				holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.rl_coupon_left);
				holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.rl_coupon_right);
				holder.moneyView = (TextView) convertView.findViewById(R.id.money);
				holder.descView = (TextView) convertView.findViewById(R.id.des);
				holder.conditionView = (TextView) convertView.findViewById(R.id.usecondition);
				holder.contentView = (TextView) convertView.findViewById(R.id.voucher_content);
				holder.limitTimeView = (TextView) convertView.findViewById(R.id.limit_time);
				holder.cardView = (CardView) convertView.findViewById(R.id.cardview_voucher);
				holder.channelTypeView = (TextView) convertView.findViewById(R.id.tv_voucher_channel_type);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			final Voucher voucher = vouchers.get(position);
			String money = voucher.getAmount();
			if (!TextUtils.isEmpty(money))
			{
				// Amounts are cut to four characters, so "123.45" shows as "123." and "50" shows
				// as "50"; an empty amount shows "0".
				if (money.length() >= 4)
					holder.moneyView.setText(money.substring(0, 4));
				else
					holder.moneyView.setText(voucher.getAmount());
			}
			else
			{
				holder.moneyView.setText("0");
			}
			holder.conditionView.setText(voucher.getCondition());
			// Shows the validity range on two lines, start date followed by the end date.
			holder.limitTimeView.setText(voucher.getValidFromDate() + "至" + "\n" + voucher.getValidToDate());
			holder.contentView.setText("            " + voucher.getName());

			// Marks only the card whose id equals appliedVoucherId; an empty or null id marks
			// none.
			if (!TextUtils.isEmpty(appliedVoucherId) && appliedVoucherId.equals(voucher.getId()))
			{
				holder.selectIcon.setSelected(true);
			}
			else
			{
				holder.selectIcon.setSelected(false);
			}
			// Defaults to the general-voucher style; the channel type is compared with enum
			// ordinals, and a value matching none of them keeps these defaults.
			int coupon_bg = R.drawable.currency_coupon_bg;
			int voucher_lable = R.drawable.currency_coupon_lable;
			String channelTypeDesc = "通用券";
			if (voucher.getVoucherChannelType() == VoucherChannelTypeEnum.STORE.ordinal())
			{

				coupon_bg = R.drawable.store_coupon_bg;
				voucher_lable = R.drawable.store_coupon_lable;
				channelTypeDesc = "门店券";

			}
			else if (voucher.getVoucherChannelType() == VoucherChannelTypeEnum.OUTSALE.ordinal())
			{

				coupon_bg = R.drawable.outsale_coupon_bg;
				voucher_lable = R.drawable.outsale_coupon_lable;
				channelTypeDesc = "外卖券";

			}
			else if (voucher.getVoucherChannelType() == VoucherChannelTypeEnum.FREIGHT.ordinal())
			{

				coupon_bg = R.drawable.freight_bg;
				voucher_lable = R.drawable.freight_lable;
				channelTypeDesc = "运费券";

			}
			else if (voucher.getVoucherChannelType() == VoucherChannelTypeEnum.MALL.ordinal())
			{

				coupon_bg = R.drawable.mall_coupon_bg;
				voucher_lable = R.drawable.mall_coupon_lable;
				channelTypeDesc = "商城券";

			}

			holder.leftLayout.setBackgroundResource(coupon_bg);
			holder.channelTypeView.setText(channelTypeDesc);
			holder.channelTypeView.setBackgroundResource(voucher_lable);
			// A new listener is bound on every getView so it captures the voucher currently shown
			// in this recycled row.
			holder.cardView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 取消勾选状态,使用优惠券后取消使用兑换券
					if (cashCodeChecked)
					{
						// Picking a card turns code mode off, so only one mode is ever active.
						cashCodeChecked = false;
						cashCodeSelect.setSelected(cashCodeChecked);

					}

					// Tapping the already-picked card unpicks it, leaving no voucher chosen.
					if (TextUtils.equals(voucher.getId(), appliedVoucherId))
					{
						appliedVoucherId = "";
					}
					else
					{
						appliedVoucherId = voucher.getId();
					}
					updateConfirmState();
					// Repaints every row so the previously marked card loses its mark.
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

	}

	// 过滤空格
	private String removeSpaces(String s)
	{
		return s.replace(" ", "");

	}

	// 四个一组添加空格
	private String formatWithSpaces(String s)
	{
		// Recursively inserts a space after each full group of four: "abcdefghij" becomes "abcd
		// efgh ij", and "abcdefgh" becomes "abcd efgh" with no trailing space, because the last
		// group only splits when it is longer than four.
		if (s.length() > 4)
		{
			return s.substring(0, 4) + " " + formatWithSpaces(s.substring(4, s.length()));
		}
		else
		{
			return s;
		}

	}

}
