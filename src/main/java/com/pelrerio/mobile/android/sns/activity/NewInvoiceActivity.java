package com.pelrerio.mobile.android.sns.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.sns.normalbean.event.NewIncoiceSuccess;
import com.pelrerio.mobile.protocol.mall.ReceiptTitleTypeEnum;
import com.pelrerio.mobile.protocol.sns.MReceiptTitle;
import com.pelrerio.mobile.protocol.sns.ReceiptTitleResp;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class NewInvoiceActivity extends BaseActivity implements
		View.OnClickListener {
	/** 返回按钮 */
	private ImageView							backButton;
	/** 个人布局 */
	private ImageView							personCheck;
	/** 单位布局 */
	private ImageView							companyCheck;
	/** 发票抬头输入框 */
	private EditText							typeEdit;
	/** 单位纳税人识别号输入框 */
	private EditText							numberEdit;
	/** 提交发票信息布局 */
	private LinearLayout						submitLayout;
	/** 增值税税号布局 */
	private LinearLayout						numberLayout;
	/** 发票抬头提示 */
	private TextView							titleInfoView;
	/** 增值税识别号提示 */
	private TextView							numberInfoView;
	/** 发票内容 */
	private TextView							contentView;
	/** 警示按钮 */
	private ImageView							alertIcon;

	/** 从上个界面传来的发票信息 */
	private MReceiptTitle					receiptTitle;
	/** 记录个人布局是否被选中 */
	private boolean							personSelected	= false;
	/** 记录单位布局是否被选中 */
	private boolean							companySelected	= false;
	/** 记录是新建发票，还是编辑已有发票 */
	private boolean							isNewInvoice	= false;
	/** 是否是默认发票 */
	private int									  isDefault=0;
	/** 记录纳税人识别号上次的长度 */
	private int lastTextLength = 0;
	private OutsalePreferences userInfo = null; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_invoice);
		bindViews();

		setListeners();

		initData();

	}

	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		personCheck = (ImageView) findViewById(R.id.tv_new_invoice_person);
		companyCheck = (ImageView) findViewById(R.id.tv_new_invoice_company);
		typeEdit = (EditText) findViewById(R.id.et_new_invoice_type);
		numberEdit = (EditText) findViewById(R.id.et_new_invoice_number);
		submitLayout = (LinearLayout) findViewById(R.id.ll_submit_invoice);
		numberLayout = (LinearLayout) findViewById(R.id.ll_new_invoice_number);
		titleInfoView = (TextView) findViewById(R.id.tv_invoice_title_info);
		numberInfoView = (TextView) findViewById(R.id.tv_invoice_number_info);
		contentView = (TextView) findViewById(R.id.tv_new_invoice_content);
		alertIcon = (ImageView) findViewById(R.id.iv_invoice_alert);

	}

	/** 每个按钮都需要绑定事件 */
	private void setListeners() {
		backButton.setOnClickListener(this);
		personCheck.setOnClickListener(this);
		companyCheck.setOnClickListener(this);
		submitLayout.setOnClickListener(this);
		/** 发票抬头输入框监听 */
		typeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s.toString().trim())) {
					titleInfoView.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		/** 纳税人识别号输入框监听 */
		numberEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s.toString().trim())) {
					numberInfoView.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String string = s.toString();
				if (lastTextLength < string.length()) {
					String replaceString = removeSpaces(string);
					replaceString = formatTaxNumber(replaceString);
					lastTextLength = replaceString.length();
					s.replace(0, s.length(), replaceString);
					numberEdit.setSelection(s.length());
				} else {
					lastTextLength = string.length();
				}
			}
		});
		/** 警示按钮，显示税务声明注释 */
		alertIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JoinPoint	aBJoinPoint =
						Factory.makeJP(alertClickJoinPoint, this, this, v);
				try {
					showAlertDialog(false);
				} finally {
					ViewOnClickListenerAspectj.aspectOf()
							.onViewClickAOP(aBJoinPoint);
				}
			}
		});

	}

	private void initData() {
		userInfo=MyApplication.getOutsaleHelper();
		/** 通过getIntent取到传来的参数 */
		Intent mIntent = getIntent();
		if (null != mIntent) {
			isNewInvoice = mIntent.getBooleanExtra("isNew", false);
			isDefault = mIntent.getIntExtra("isDefault", 0);
			receiptTitle = (MReceiptTitle) mIntent
					.getSerializableExtra("mMReceiptTitle");
		}
		/** 显示保存的发票内容 */
		if(!TextUtils.isEmpty(userInfo.getInvoiceContent())){
			contentView.setText(userInfo.getInvoiceContent());
		}
		
		/** 是新建发票还是编辑已有发票 */
		if (!isNewInvoice&&receiptTitle!=null) {
			/** 根据选中发票的类型，勾选相应的按钮 */
			if (receiptTitle.getReceiptType() ==ReceiptTitleTypeEnum.PERSONAL.ordinal()) {
				personSelected = true;
				personCheck.setBackground(getResources().getDrawable(
						R.drawable.choose));
				numberLayout.setVisibility(View.GONE);
			} else if (receiptTitle.getReceiptType()==ReceiptTitleTypeEnum.COMPANY.ordinal()) {
				companySelected = true;
				personSelected = false;
				personCheck.setBackground(getResources().getDrawable(
						R.drawable.unchoose));
				companyCheck.setBackground(getResources().getDrawable(
						R.drawable.choose));
				setTaxNumber(receiptTitle.getInvoiceTaxNumber());
				numberLayout.setVisibility(View.VISIBLE);
			}
			typeEdit.setText(receiptTitle.getInvoiceTitle());
			/** 发票抬头输入框选中“光标”转移到末尾 */
			typeEdit.setSelection(receiptTitle.getInvoiceTitle().length());
		}
	}

	/** 点击事件埋点的连接点 */
	private static JoinPoint.StaticPart	clickJoinPoint	= null;
	private static JoinPoint.StaticPart	alertClickJoinPoint	= null;
	private static JoinPoint.StaticPart	cancelClickJoinPoint	= null;
	static {
	    initJoinPoints();
	}
	private static void initJoinPoints() {
	    Factory	aBJoinPointFactory =
			    				new Factory("NewInvoiceActivity.java",
								    NewInvoiceActivity.class);
	    clickJoinPoint = aBJoinPointFactory.makeSJP("method-execution",
					    aBJoinPointFactory.makeMethodSig("1", "onClick",
								    "com.pelrerio.mobile.android" +
													    ".sns.activity.NewInvoiceActivity",
								    "android.view.View",
								    "v",
								    "",
								    "void"), 190);
	    alertClickJoinPoint = aBJoinPointFactory.makeSJP("method-execution",
					    aBJoinPointFactory.makeMethodSig("1", "onClick",
								    "com.pelrerio.mobile.android" +
													    ".sns.activity.NewInvoiceActivity$3",
								    "android.view.View",
								    "v",
								    "",
								    "void"), 152);
	    cancelClickJoinPoint = aBJoinPointFactory.makeSJP("method-execution",
					    aBJoinPointFactory.makeMethodSig("1", "onClick",
								    "com.pelrerio.mobile.android" +
													    ".sns.activity.NewInvoiceActivity$6",
								    "android.view.View",
								    "v",
								    "",
								    "void"), 362);

    }

	@Override
	public void onClick(View v) {
		{
		    JoinPoint	aBJoinPoint =
				    				Factory.makeJP(clickJoinPoint, this, this, v);
		    try {
				switch (v.getId()) {
				case R.id.iv_back:
				    finish();
				    break;
				case R.id.ll_submit_invoice:
				    if (companySelected) {
						/** 如果是单位抬头，弹出税务声明 */

						showAlertDialog(true);
				    } else if (isNewInvoice) {
						/** 新建一张发票 */
						createReceiptTitle();
				    } else {
						/** 编辑已有的发票信息 */
						editReceiptTitle();
				    }
				    break;
				case R.id.tv_new_invoice_person:
				    /** 点击个人抬头按钮 */
				    numberLayout.setVisibility(View.GONE);
				    titleInfoView.setVisibility(View.INVISIBLE);
				    numberInfoView.setVisibility(View.INVISIBLE);
				    if (personSelected) {
						personSelected = false;
						personCheck.setBackground(getResources().getDrawable(
								    R.drawable.unchoose));

				    } else {
						personSelected = true;
						personCheck.setBackground(getResources().getDrawable(
								    R.drawable.choose));

				    }
				    if (companySelected) {
						companySelected = false;
						companyCheck.setBackground(getResources().getDrawable(
								    R.drawable.unchoose));
				    }
				    break;
				case R.id.tv_new_invoice_company:
				    numberLayout.setVisibility(View.GONE);
				    titleInfoView.setVisibility(View.INVISIBLE);
				    numberInfoView.setVisibility(View.INVISIBLE);
				    if (companySelected) {
						companySelected = false;
						companyCheck.setBackground(getResources().getDrawable(
								    R.drawable.unchoose));

				    } else {
						companySelected = true;
						companyCheck.setBackground(getResources().getDrawable(
								    R.drawable.choose));
						numberLayout.setVisibility(View.VISIBLE);
				    }
				    if (personSelected) {
						personSelected = false;
						personCheck.setBackground(getResources().getDrawable(
								    R.drawable.unchoose));
				    }
				    break;
				default:
				    break;
				}
			} finally {
			    ViewOnClickListenerAspectj.aspectOf()
											    .onViewClickAOP(aBJoinPoint);
			}
						
	    }
    }

	/** 此方法用来处理新建发票 */
	private void createReceiptTitle() {

		if (!validateInput())
			return;
		showProgress();
		Map<String, Object> params = new HashMap<String, Object>();
		if (personSelected) {
			params.put("receiptType", ReceiptTitleTypeEnum.PERSONAL.ordinal());
		} else if (companySelected) {
			params.put("receiptType", ReceiptTitleTypeEnum.COMPANY.ordinal());
		}
		params.put("isDefault", "0");
		params.put("invoiceTitle", typeEdit.getText().toString().trim());
		params.put("invoiceTaxNumber", numberEdit.getText().toString()
				.replace(" ", ""));
		ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(),
				"receipt/receiptTitleCreated", this, params,
				ReceiptTitleResp.class, new ApiCallback<ReceiptTitleResp>() {

					@Override
					public void onError(Exception error, int errorCode) {
						dismissProgress();
					}

					@Override
					public void onSuccess(ReceiptTitleResp rsp) {
						dismissProgress();
						if (rsp.getState() == 1) {
							/**
							 * 添加了新发票后，发送结果事件
							 */
							if (rsp.getMReceiptTitles() != null) {
								EventBus.getDefault().post(
										new NewIncoiceSuccess(rsp
												.getMReceiptTitles()));
							}
							finish();
						}
					}
				});

	}

	/** 此方法用来校验输入内容 */
	private boolean validateInput() {
		if (!personSelected && !companySelected) {
			Toast.makeText(this, "请选择抬头类型", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(typeEdit.getText().toString().trim())) {
			titleInfoView.setVisibility(View.VISIBLE);

		}
		if (companySelected
				&& TextUtils.isEmpty(numberEdit.getText().toString().trim())) {
			numberInfoView.setVisibility(View.VISIBLE);

		}
		if (TextUtils.isEmpty(typeEdit.getText().toString().trim())) {
			Toast.makeText(this, "请输入发票抬头", Toast.LENGTH_SHORT).show();
			titleInfoView.setVisibility(View.VISIBLE);
			return false;
		} else if (companySelected
				&& TextUtils.isEmpty(numberEdit.getText().toString().trim())) {
			Toast.makeText(this, "请输入纳税人识别号", Toast.LENGTH_SHORT).show();
			numberInfoView.setVisibility(View.VISIBLE);
			return false;
		} else {

			if (companySelected) {
				String numberString = numberEdit.getText().toString()
						.replace(" ", "");
				/** 纳税人识别号必须是15位到20位的字母和数字的组合 */
				String regex = "[0-9a-zA-Z]{15,20}";
				if (!numberString.matches(regex)) {
					Toast.makeText(this, "请核对纳税人识别号", Toast.LENGTH_SHORT).show();
					return false;
				}
			}

		}
		return true;
	}

	/** 此方法用来编辑已有的发票信息 */
	private void editReceiptTitle() {

		if (!validateInput())
			return;
		showProgress();
		Map<String, Object> params = new HashMap<String, Object>();
		if (personSelected) {
			params.put("receiptType", ReceiptTitleTypeEnum.PERSONAL.ordinal());
		} else if (companySelected) {
			params.put("receiptType", ReceiptTitleTypeEnum.COMPANY.ordinal());
		}
		/** 判断是编辑的默认发票还是普通发票 */
		params.put("isDefault", isDefault+"");
		if (null != receiptTitle && null != receiptTitle.getReceiptId()) {
			params.put("receiptId", receiptTitle.getReceiptId());

		}
		params.put("invoiceTitle", typeEdit.getText().toString().trim());
		params.put("invoiceTaxNumber", numberEdit.getText().toString()
				.replace(" ", ""));

		ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(),
				"receipt/receiptTitleEdit", this, params,
				ReceiptTitleResp.class, new ApiCallback<ReceiptTitleResp>() {

					@Override
					public void onError(Exception error, int errorCode) {
						dismissProgress();
					}

					@Override
					public void onSuccess(ReceiptTitleResp rsp) {
						dismissProgress();
						if (rsp.getState() == 1) {
							if (rsp.getMReceiptTitles() != null) {
								EventBus.getDefault().post(
										new NewIncoiceSuccess(rsp
												.getMReceiptTitles()));
								finish();
							}

						}
					}
				});

	}

	/** 此方法用来弹出选择单位抬头提示 */
	private void showAlertDialog(final boolean isCache) {
		final Dialog dialog = new Dialog(this, R.style.testDialog);
		dialog.setContentView(R.layout.tax_alert_message);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		dialog.show();
		View cancelView = dialog.findViewById(R.id.tv_cancle);
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JoinPoint	aBJoinPoint =
						Factory.makeJP(cancelClickJoinPoint, this, this, v);
				try {
					/** 点击销毁dialog */
					dialog.dismiss();
					if (isCache) {
						/** 如果是提交请求，需要判断新建还是编辑发票 */
						if (isNewInvoice) {
							/** 是新建发票 */
							createReceiptTitle();
						} else {
							/** 是编辑已有发票 */
							editReceiptTitle();
						}
					}
				} finally {
					ViewOnClickListenerAspectj.aspectOf()
							.onViewClickAOP(aBJoinPoint);
				}

			}
		});

	}

	private void setTaxNumber(String number) {
		if (TextUtils.isEmpty(number)) {
			return;
		} else {
			if (lastTextLength < number.length()) {
				String replaceString = removeSpaces(number);
				replaceString = formatTaxNumber(replaceString);
				lastTextLength = replaceString.length();
				numberEdit.setText(replaceString);
				numberEdit.setSelection(replaceString.length());
			} else {
				lastTextLength = number.length();
			}

		}

	}

	private String removeSpaces(String number) {
		return number.replace(" ", "");
	}

	/** 每4位插入一个空格 */
	private String formatTaxNumber(String rawNumber) {
		if (rawNumber.length() > 4) {
			return rawNumber.substring(0, 4) + " "
					+ formatTaxNumber(rawNumber.substring(4, rawNumber.length()));
		} else {
			return rawNumber;
		}
	}
}
