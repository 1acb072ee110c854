/*
 * Lets the user pick an invoice title (none, personal or company), an invoice type and a company
 * name plus taxpayer number for a cart, then posts the choice and hands the result back to the
 * caller. At creation it reads the cart id, a previously saved receipt as JSON and the last
 * taxpayer number from the launching intent, then fetches the invoice configuration for the cart.
 * The response fills the type grid and content label and restores the earlier choice. The title
 * rows, the two edit fields and their focus listeners all write the same selection state
 * (titleType, needReceipt and the three selected check images). Submitting builds a ReceiptInfo
 * from that state, validates company input, posts it, and on success returns result code 2 with
 * the response serialized as JSON.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.InputValidator;
import com.pelrerio.mobile.android.outsale.view.GridViewForScrollView;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.mall.PrePlaceOrderProcessResp;
import com.pelrerio.mobile.protocol.mall.ReceiptConfigItem;
import com.pelrerio.mobile.protocol.mall.ReceiptConfigResp;
import com.pelrerio.mobile.protocol.mall.ReceiptInfo;
import com.pelrerio.mobile.protocol.mall.ReceiptTitleTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen state lives in the fields below and is changed by click, focus and network callbacks on
 * the UI thread; the three select images and titleType are always updated together.
 */
public class InvoiceActivity extends BaseActivity implements
		OnClickListener {
	private LinearLayout companyTitleLayout; // 公司抬头行
	private ImageView noneSelectView, personSelectView, companySelectView;
	private EditText companyEditText, taxNumEditText;
	private TextView companyErrorText, taxErrorText;
	private TextView invoiceContentText;
	private LinearLayout taxNumLayout;
	private TextView noneTitleView, personTitleView, companyTitleView;
	private GridViewForScrollView gridView;
	/**
	 * Built lazily by fillReceiptInfo; it stays null if the user submits with no title selected,
	 * so the posted "receipt" value is then null.
	 */
	private ReceiptInfo receiptInfo;
	private List<ReceiptConfigItem> receiptTypes = new ArrayList<ReceiptConfigItem>();
	private List<ReceiptConfigItem> contentTypes = new ArrayList<ReceiptConfigItem>();
	/**
	 * Position in receiptTypes of the highlighted grid cell, not the type id; fillReceiptInfo maps
	 * it to the id.
	 */
	private int selectedTypeIndex = 0;
	private int titleType = 0; // 发票抬头： 0-不开发票，1-个人，2-公司
	/**
	 * Index into contentTypes; only changed when an earlier receipt is restored.
	 */
	private int contentTypeIndex = 0;
	/**
	 * True only after the "none" row is chosen (it starts true, matching the default "none"
	 * selection); when true, submitReceipt forces needReceipt to 0 in the request whatever
	 * titleType holds.
	 */
	private boolean needReceipt = true;
	private String cartId;

	// 在进入开具发票界面时，获取最后一次选择的纳税人识别号
	private String taxNum;
	/**
	 * Length of the taxpayer field after the last watcher run; comparing against it tells growth
	 * (typing or paste) apart from deletion, and it stops the watcher from reformatting its own
	 * replacement again.
	 */
	private int lastTaxNumLength = 0;
	// 是否预售，提交发票设置时一并上传
	private String presaleOrNot;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_activity_invoice1);
		// Keeps the keyboard closed on entry even though setViewFocusable may move focus later.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initViews();
		initListeners();
		SensorsAnalyticsUtils.getInstance(this).trackViewScreen(
				"开具发票",
				"开具发票",
				"",
				"开具发票", false, null, null,
				"商城", null, null, null,
				null, null, null, 0, null, null);

	}

	private void initViews() {
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(com.djjie.mvpluglib.R.id.title);
		title.setText("开具发票");
		TextView prepare = (TextView) findViewById(R.id.bt_prepare);
		findViewById(R.id.iv_tax_alert).setOnClickListener(this);
		prepare.setVisibility(View.VISIBLE);
		prepare.setOnClickListener(this);
		prepare.setText("确定");

		noneTitleView = (TextView) findViewById(R.id.tv_none);
		personTitleView = (TextView) findViewById(R.id.tv_person);
		companyTitleView = (TextView) findViewById(R.id.tv_company1);

		gridView = (GridViewForScrollView) findViewById(R.id.noScrollgridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		companyErrorText = (TextView) findViewById(R.id.tv_company);
		taxErrorText = (TextView) findViewById(R.id.tv_tax);

		LinearLayout noneLayout = (LinearLayout) findViewById(R.id.invoice_title_none_ll);
		LinearLayout personLayout = (LinearLayout) findViewById(R.id.invoice_title_person_ll);
		invoiceContentText = (TextView) findViewById(R.id.tv_invoice_content);
		noneLayout.setOnClickListener(this);
		personLayout.setOnClickListener(this);

		companyTitleLayout = (LinearLayout) findViewById(R.id.invoice_title_company_ll);
		companyTitleLayout.setOnClickListener(this);

		taxNumLayout = (LinearLayout) findViewById(R.id.ll_tax_num);

		noneSelectView = (ImageView) findViewById(R.id.none_select);
		personSelectView = (ImageView) findViewById(R.id.person_select);
		companySelectView = (ImageView) findViewById(R.id.company_select);

		companyEditText = (EditText) findViewById(R.id.company_et);
		taxNumEditText = (EditText) findViewById(R.id.et_taxpayer_num);
		
		companyEditText.setOnClickListener(this);
		taxNumEditText.setOnClickListener(this);

		// Giving the company row focus keeps the edit fields from grabbing focus and raising the
		// keyboard at start.
		setViewFocusable(companyTitleLayout, true);
		noneSelectView.setSelected(true);
		personSelectView.setSelected(false);
		companySelectView.setSelected(false);

		taxNumEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(android.text.Editable s) {

				// Only a growing text is regrouped; after a deletion the length is just recorded,
				// so groups may stay misaligned until the next insertion.
				String taxNumber = s.toString();
				if (lastTaxNumLength < taxNumber.length()) {
					// 输入的时候进行空格
					taxNumber = formatTaxNum(stripSpaces(taxNumber));
					lastTaxNumLength = taxNumber.length();

					// replace() fires this watcher again, but lastTaxNumLength already equals the
					// new length, so that nested call takes the else branch and ends. Example:
					// typing the fifth digit of "12345" becomes "1234 5" with lastTaxNumLength 6.
					s.replace(0, s.length(), taxNumber);
					// Puts the cursor at the end because the replaced text may be longer than what
					// was typed.
					taxNumEditText.setSelection(s.length());
				} else {
					lastTaxNumLength = taxNumber.length();
				}
			}

		});
	}

	private void initListeners() {
		// Starts the config request first; applyReceipt in its callback reads taxNum, which is
		// assigned at the end of this method.
		loadReceiptConfig();
		companyEditText.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing either edit field selects the company title, the same as tapping the
				// company row, so the user need not tap the row first.
				if (hasFocus) {
					// 此处为得到焦点时的处理内容
					setViewFocusable(companyTitleLayout, false);
					noneSelectView.setSelected(false);
					personSelectView.setSelected(false);
					companySelectView.setSelected(true);
					titleType = 2;
				}
			}
		});

		taxNumEditText.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// 此处为得到焦点时的处理内容
					setViewFocusable(companyTitleLayout, false);
					noneSelectView.setSelected(false);
					personSelectView.setSelected(false);
					companySelectView.setSelected(true);
					titleType = 2;
				}
			}
		});
		
		taxNum = getIntent().getStringExtra("taxNum");
		presaleOrNot = getIntent().getStringExtra("presaleOrNot");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only a finger-down can dismiss the keyboard; other actions are passed to the window and
		// then to onTouchEvent, the same chain the base dispatch would run.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutside(v, event)) {
				// 当前获得焦点的是输入框且点击在输入框之外时，收起软键盘
				setViewFocusable(companyTitleLayout, true);
				InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (mInputMethodManager != null) {
					mInputMethodManager.hideSoftInputFromWindow(
							v.getWindowToken(), 0);
				}
			}
			// The down event is still delivered, so the tapped view reacts normally after the
			// keyboard closes.
			return super.dispatchTouchEvent(event);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(event)) {
			return true;
		}
		return onTouchEvent(event);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its
	 * on-window bounds. Edges count as outside because the comparisons are strict; a null or
	 * non-EditText focus gives false.
	 */
	public boolean isTouchOutside(View v, MotionEvent event) {
		boolean res = false;
		if (v != null) {
			if (v instanceof EditText) {
				int[] leftTop = { 0, 0 };
				v.getLocationInWindow(leftTop);
				int left = leftTop[0];
				int top = leftTop[1];
				int bottom = top + v.getHeight();
				int right = left + v.getWidth();
				if (event.getX() > left && event.getX() < right
						&& event.getY() > top && event.getY() < bottom) {
				} else {
					res = true;
				}
			}
		}
		return res;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bt_prepare:
			// 确定
			submitReceipt();
			break;
		case R.id.invoice_title_none_ll:
			// none
			// 不开发票
			setViewFocusable(companyTitleLayout, true);
			noneSelectView.setSelected(true);
			personSelectView.setSelected(false);
			companySelectView.setSelected(false);
			titleType = 0;
			needReceipt = true;
			break;
		case R.id.company_et:
		case R.id.et_taxpayer_num:
		case R.id.invoice_title_company_ll:
			// company
			setViewFocusable(companyTitleLayout, false);
			noneSelectView.setSelected(false);
			personSelectView.setSelected(false);
			companySelectView.setSelected(true);
			titleType = 2;
			needReceipt = false;
			break;
		case R.id.invoice_title_person_ll:
			// person
			setViewFocusable(companyTitleLayout, true);
			noneSelectView.setSelected(false);
			personSelectView.setSelected(true);
			companySelectView.setSelected(false);
			titleType = 1;
			needReceipt = false;
			break;
		case R.id.iv_tax_alert:
			// 纳税人识别号说明
			showTaxAlert();
			break;
		default:
			break;
		}
		// Keeps the company name and taxpayer rows visible only while company is selected, and
		// clears stale error labels when they are hidden; applyReceipt repeats this step.
		if (companySelectView.isSelected()) {
			taxNumLayout.setVisibility(View.VISIBLE);
			companyEditText.setVisibility(View.VISIBLE);
		} else {
			taxNumLayout.setVisibility(View.GONE);
			companyEditText.setVisibility(View.GONE);
			companyErrorText.setVisibility(View.INVISIBLE);
			taxErrorText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 展示纳税人识别号说明弹框
	 */
	private void showTaxAlert() {
		// The dialog is closed only through its cancel view's listener below.
		final Dialog dialog = new Dialog(InvoiceActivity.this, R.style.testDialog);
		dialog.setContentView(R.layout.tax_alert_message);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();

		dialog.findViewById(R.id.tv_cancle).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

	}

	private void submitReceipt() {
		// Company and personal titles request an invoice (1); "none" requests none (0).
		int needReceiptFlag = 0;
		if (titleType == 0) {
			needReceiptFlag = 0;
		} else {
			needReceiptFlag = 1;
		}
		if (needReceiptFlag == 1) {
			// fillReceiptInfo must run before validateInput, which writes into receiptInfo and
			// needs it non-null.
			fillReceiptInfo();
			// 目前只需要验证公司抬头
			if (titleType == 2) {
				boolean validate = validateInput();
				if (!validate) {
					return;
				}
			}
		}
		// 选择了不开发票时，不需要发票
		if (needReceipt) {
			needReceiptFlag = 0;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cartId", cartId);
		params.put("receipt", receiptInfo);
		params.put("needReceipt", needReceiptFlag);
		// 是否预售
		params.put("presaleOrNot", presaleOrNot);
		showProgress();
		ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(),
				"order/receiptSet", this, params,
				PrePlaceOrderProcessResp.class,
				new ApiCallback<PrePlaceOrderProcessResp>() {

					@Override
					public void onError(Exception e, int method) {
						Toast.makeText(InvoiceActivity.this,
								"操作失败！", Toast.LENGTH_SHORT)
								.show();
						dismissProgress();
					}

					@Override
					public void onSuccess(PrePlaceOrderProcessResp resp) {
						dismissProgress();
						// State 0 means the server refused; its message is shown only when it is
						// non-empty, and the screen stays open.
						if (resp.getState() == 0) {
							if (!TextUtils.isEmpty(resp.getMsg())) {
								Toast.makeText(InvoiceActivity.this,
										resp.getMsg(), Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							Toast.makeText(
									InvoiceActivity.this,
									"操作成功！",
									Toast.LENGTH_SHORT).show();
							Gson gson = new Gson();
							String prePlaceOrderProcessRespToGson = gson
									.toJson(resp);
							// Reuses the launching intent, so its original extras (cartId,
							// receiptToGson and so on) are returned along with the new ones.
							Intent intent = InvoiceActivity.this.getIntent();
							// Stores the taxpayer number without grouping spaces, the same form
							// the next launch's "taxNum" extra is regrouped from.
							intent.putExtra("taxNum", taxNumEditText.getText().toString().replace(" ", ""));
							intent.putExtra(
									"prePlaceOrderProcessRespToGson",
									prePlaceOrderProcessRespToGson);
							// invoice_mode carries the visible label of the chosen title row, not
							// the numeric titleType.
							if (titleType == 0) {
								intent.putExtra("invoice_mode", noneTitleView
										.getText().toString().trim());
							} else if (titleType == 1) {
								intent.putExtra("invoice_mode",
										personTitleView.getText().toString()
												.trim());
							} else if (titleType == 2) {
								intent.putExtra("invoice_mode",
										companyTitleView.getText().toString()
												.trim());
							}
							// Result code 2 is the only result this screen sets; pressing back
							// finishes without one.
							InvoiceActivity.this.setResult(2, intent);
							InvoiceActivity.this.finish();
						}
					}
				});
	}

	/**
	 * Checks both fields separately so that both error labels can show at once. The shown text has
	 * spaces removed, e.g. "1234 5678" is checked as "12345678". Only when the title is non-blank
	 * and the number passes isAlphanumericCode are both written into receiptInfo and true
	 * returned.
	 */
	private boolean validateInput() {
		boolean result = false;
		if (companyEditText != null && taxNumEditText != null) {
			String title = companyEditText.getText().toString().trim();
			String taxNumber = taxNumEditText.getText().toString().replace(" ", "");
			// 验证抬头是否为空
			if (TextUtils.isEmpty(title)) {
				companyErrorText.setVisibility(TextView.VISIBLE);
			} else {
				companyErrorText.setVisibility(TextView.INVISIBLE);
			}
			// 验证纳税人识别号是否符合要求
			if (TextUtils.isEmpty(taxNumber)) {
				taxErrorText.setVisibility(TextView.VISIBLE);
				taxErrorText.setText("请填写内容");
			} else if (InputValidator
					.isAlphanumericCode(taxNumber)) {
				taxErrorText.setVisibility(TextView.INVISIBLE);
			} else {
				taxErrorText.setVisibility(TextView.VISIBLE);
				taxErrorText.setText("请填写正确的纳税人识别号");
			}
			if (!TextUtils.isEmpty(title)
					&& !TextUtils.isEmpty(taxNumber)
					&& InputValidator
							.isAlphanumericCode(taxNumber)) {

				companyErrorText.setVisibility(TextView.INVISIBLE);
				taxErrorText.setVisibility(TextView.INVISIBLE);
				receiptInfo.setTitle(title);
				receiptInfo.setTaxNumber(taxNumber);
				result = true;
			}
		}
		return result;
	}

	private class ViewHolder {
		TextView titleView;
	}

	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list from the server response gives an empty grid rather than an exception.
			return receiptTypes == null ? 0 : receiptTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(InvoiceActivity.this).inflate(
						R.layout.mall_invoice_grid_item, null);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.invoice_type_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ReceiptConfigItem item = receiptTypes.get(position);
			if (null != item) {
				if (!TextUtils.isEmpty(item.getTitle())) {
					holder.titleView.setText(item.getTitle());
				}
			}
			// Orange background and text mark the selected cell; every other cell is reset to
			// black because recycled views keep old styling.
			if (selectedTypeIndex == position) {
				holder.titleView
						.setBackground(getResources().getDrawable(R.drawable.shap_invoice_orange));
				holder.titleView.setTextColor(getResources().getColor(
						R.color.orange));
			} else {
				holder.titleView
						.setBackground(getResources().getDrawable(R.drawable.shap_invoice_black));
				holder.titleView.setTextColor(Color.parseColor("#333333"));
			}

			holder.titleView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Rebinding every cell after the click moves the highlight; the choice takes
					// effect only on submit.
					selectedTypeIndex = position;
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	/**
	 * 应用以前申请的发票
	 */
	private void applyReceipt(ReceiptInfo receipt) {
		if (receipt != null) {
			// The stored type value is used directly as the grid position.
			selectedTypeIndex = receipt.getType();
			// Adds one to the stored title type, so a stored 1 becomes titleType 2 and selects the
			// company row.
			titleType = receipt.getTitleType() + 1;
			contentTypeIndex = receipt.getContentType();
			String title = receipt.getTitle();

			companyEditText.setText(title);
			
			// Regrouping runs through applyFormattedTaxNum so that lastTaxNumLength stays in step
			// with the watcher.
			if (!TextUtils.isEmpty(taxNum)) {
				applyFormattedTaxNum(taxNum);
			}
			if (titleType == 1) {
				needReceipt = false;
				setViewFocusable(companyTitleLayout, true);
				noneSelectView.setSelected(false);
				personSelectView.setSelected(true);
				companySelectView.setSelected(false);

			} else if (titleType == 2) {
				needReceipt = false;
				setViewFocusable(companyTitleLayout, true);
				noneSelectView.setSelected(false);
				personSelectView.setSelected(false);
				companySelectView.setSelected(true);
			} else if (titleType == 0) {
				setViewFocusable(companyTitleLayout, true);
				noneSelectView.setSelected(true);
				personSelectView.setSelected(false);
				companySelectView.setSelected(false);
			}
		}

		// Runs even when no earlier receipt exists, so the initial "none" state hides the company
		// fields.
		if (companySelectView.isSelected()) {
			taxNumLayout.setVisibility(View.VISIBLE);
			companyEditText.setVisibility(View.VISIBLE);
		} else {
			taxNumLayout.setVisibility(View.GONE);
			companyEditText.setVisibility(View.GONE);
			companyErrorText.setVisibility(View.INVISIBLE);
			taxErrorText.setVisibility(View.INVISIBLE);
		}
	}

	private void fillReceiptInfo() {
		if (receiptInfo == null) {
			receiptInfo = new ReceiptInfo();
		}
		// An out-of-range or missing type list leaves any type already on receiptInfo unchanged.
		if (receiptTypes == null || receiptTypes.size() <= selectedTypeIndex) {

		} else {
			ReceiptConfigItem type = receiptTypes.get(selectedTypeIndex);
			if (type != null) {
				int typeId = type.getId();
				receiptInfo.setType(typeId);
			}
		}
		if (titleType == 1) {
			receiptInfo.setTitleType(ReceiptTitleTypeEnum.PERSONAL.ordinal());
		} else if (titleType == 2) {
			receiptInfo.setTitleType(ReceiptTitleTypeEnum.COMPANY.ordinal());

			if (companyEditText != null) {
				// Only a non-blank company name is copied here; validateInput later rejects a
				// blank one.
				String title = companyEditText.getText().toString().trim();
				if (!TextUtils.isEmpty(title)) {
					receiptInfo.setTitle(title);
				}
			}
		}
		// With contentTypeIndex 0 and a non-empty list, the first content type's id is sent,
		// matching the label shown by loadReceiptConfig.
		if (contentTypes != null && contentTypes.size() > contentTypeIndex) {
			ReceiptConfigItem conTypeItem = contentTypes.get(contentTypeIndex);
			if (conTypeItem != null) {
				int conTypeId = conTypeItem.getId();
				receiptInfo.setContentType(conTypeId);
			}
		}
	}

	/**
	 * Making a container focusable and requesting focus pulls focus off any focused edit field;
	 * passing false only clears focusability, so a field can take focus when tapped.
	 */
	public void setViewFocusable(View view, boolean focusable) {
		view.setFocusable(focusable);
		view.setFocusableInTouchMode(focusable);
		if (focusable) {
			view.requestFocus();
			view.requestFocusFromTouch();
		}
	}

	public void loadReceiptConfig() {
		cartId = getIntent().getStringExtra("cartId");
		// 用来回显场景
		String receiptToGson = getIntent().getStringExtra("receiptToGson");
		Gson gson = new Gson();
		// Gson returns null for a missing extra, and applyReceipt then only syncs field
		// visibility.
		final ReceiptInfo receipt = gson.fromJson(receiptToGson,
				ReceiptInfo.class);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cartId", cartId);
		showProgress();
		ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(),
				"order/receiptConfig", this, params,
				ReceiptConfigResp.class,
				new ApiCallback<ReceiptConfigResp>() {

					@Override
					public void onError(Exception e, int method) {
						dismissProgress();
					}

					@Override
					public void onSuccess(ReceiptConfigResp resp) {
						dismissProgress();
						if (resp.getState() == 0) {
							Toast.makeText(InvoiceActivity.this,
									resp.getMsg(),
									Toast.LENGTH_SHORT).show();
						} else {
							// The lists are replaced by the server's, possibly with null; the
							// adapter and fillReceiptInfo both allow null.
							receiptTypes = resp.getTypes();
							contentTypes = resp.getContentTypes();
							// Restores the earlier choice before the adapter is attached, so the
							// first bind already highlights the restored type index.
							applyReceipt(receipt);
							if (receiptTypes != null
									&& receiptTypes.size() > 0) {
								GridAdapter adapter = new GridAdapter();
								gridView.setAdapter(adapter);
							}
							if (contentTypes != null && contentTypes.size() > 0) {
								invoiceContentText.setText(contentTypes.get(0)
										.getTitle());
							}
						}
					}
				});
	}

	/**
	 * 针对进入开具发票界面，回显以前开具过的纳税人识别号
	 */
	private void applyFormattedTaxNum(String taxNum) {
		if (!TextUtils.isEmpty(taxNum)) {
			// lastTaxNumLength is set before setText, so the watcher fired by setText sees an
			// equal length and does not reformat again.
			if (lastTaxNumLength < taxNum.length()) {
				// 输入的时候进行空格
				taxNum = formatTaxNum(stripSpaces(taxNum));
				lastTaxNumLength = taxNum.length();
				taxNumEditText.setText(taxNum);
				taxNumEditText.setSelection(taxNum.length());
			} else {
				lastTaxNumLength = taxNum.length();
			}
		}
	}

	/**
	 * 去除空格
	 */
	private String stripSpaces(String taxNumber) {
		return taxNumber.replace(" ", "");
	}
	
	/**
	 * 递归对纳税人识别号添加空格方法
	 */
	private String formatTaxNum(String taxNumber) {
		// Splits off four characters per call and joins the rest with a space; for example
		// "123456789" gives "1234 5678 9", and an 18-character number becomes five groups, 22
		// characters long.
		if (taxNumber.length() > 4) {
			return taxNumber.substring(0, 4) + " "
					+ formatTaxNum(taxNumber.substring(4, taxNumber.length()));
		} else
			return taxNumber;
	}

}
