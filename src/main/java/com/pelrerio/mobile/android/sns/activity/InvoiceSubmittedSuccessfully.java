/*
 * Shows the outcome of an invoice application, read from the "applyReceiptResp" intent extra. A
 * failed application swaps in failure texts and hides the details. A successful one fills in the
 * receipt type, title, amount and, for company receipts only, the tax number. Before that, if app
 * notifications are off and a stored flag is not yet set, a dialog is shown that can open the
 * system notification settings. The continue and finish buttons post different EventBus events and
 * then close the screen.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.normalbean.event.InvoiceSubmitContinue;
import com.pelrerio.mobile.android.sns.normalbean.event.InvoiceSubmitFinish;
import com.pelrerio.mobile.android.sns.util.ForegroundChecker;
import com.pelrerio.mobile.protocol.mall.ReceiptTitleTypeEnum;
import com.pelrerio.mobile.protocol.sns.ApplyReceiptResp;

import org.greenrobot.eventbus.EventBus;

/**
 * 已提交成功页
 * 
 */
public class InvoiceSubmittedSuccessfully extends BaseActivity implements OnClickListener {

	private ImageView backButton;
	private TextView successTitleText;
	private TextView invoiceNameText;
	private TextView continueApplyText;
	private TextView finishApplyText;
	private TextView successInfoText;
	private LinearLayout successInfoLayout;
	private ImageView logoImage;
	private TextView receiptTypeText;
	private TextView invoiceTitleText;
	private TextView taxNumberText;
	private TextView amountText;
	private ApplyReceiptResp applyReceiptResp;
	private LinearLayout taxNumberLayout;
	/**
	 * Assigned in initViews and read in showResult, so initViews has to run first.
	 */
	private OutsalePreferences appConfig = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_submitted_successfully);

		initViews();
		setListeners();
		showResult();
	}

	private void initViews() {
		appConfig = MyApplication.getOutsaleHelper();

		backButton = (ImageView) findViewById(R.id.iv_back);
		successTitleText = (TextView) findViewById(R.id.tv_invoice_success_title);
		invoiceNameText = (TextView) findViewById(R.id.tv_invoice_name);
		continueApplyText = (TextView) findViewById(R.id.tv_continue_to_apply);
		finishApplyText = (TextView) findViewById(R.id.tv_apply_finish);
		successInfoText = (TextView) findViewById(R.id.tv_invoice_success_info);
		successInfoLayout = (LinearLayout) findViewById(R.id.ll_invoice_success_info);
		logoImage = (ImageView) findViewById(R.id.iv_invoice_success_logo);
		receiptTypeText = (TextView) findViewById(R.id.tv_submitted_receipt_type);
		invoiceTitleText = (TextView) findViewById(R.id.tv_submitted_invoice_title);
		taxNumberText = (TextView) findViewById(R.id.tv_submitted_invoice_tax_number);
		amountText = (TextView) findViewById(R.id.tv_submitted_receipt_amount);
		taxNumberLayout = (LinearLayout) findViewById(R.id.ll_submitted_invoice_tax_number);
	}

	private void setListeners() {
		backButton.setOnClickListener(this);
		continueApplyText.setOnClickListener(this);
		finishApplyText.setOnClickListener(this);
	}

	private void showResult() {
		// The flag is set and committed only when the prompt is actually shown. While
		// notifications stay enabled, the check is repeated on each visit, and once the dialog has
		// appeared it never shows again.
		if (!appConfig.isInvoiceSuccessfullyMessagePushNotification()) {
			// 判断APP通知权限
			if (!ForegroundChecker.isNotificationEnabled(getApplicationContext())) {
				showInvoiceDialog();
				appConfig.setInvoiceSuccessfullyMessagePushNotification(true);
				appConfig.commit();
			}
		}
		Intent intent = getIntent();
		if (intent != null) {
			// If the extra is absent or the intent is null, applyReceiptResp stays null and every
			// view keeps its layout default.
			applyReceiptResp = (ApplyReceiptResp) intent.getSerializableExtra("applyReceiptResp");
		}
		if (applyReceiptResp != null) {
			/** 判断提交状态为失败 */
			if (applyReceiptResp.getApplyState() == 0) {
				successTitleText.setText("申请失败");
				invoiceNameText.setText("申请失败");
				successInfoLayout.setVisibility(View.GONE);
				successInfoText.setVisibility(View.GONE);
				logoImage.setBackground(getResources().getDrawable(R.drawable.icon_aplay_faild));
			} else if (applyReceiptResp.getApplyState() == 1) { // 判断提交状态为成功
				// The server's receipt type is compared with enum ordinals, so its numeric codes
				// must follow the declaration order of ReceiptTitleTypeEnum. A type matching
				// neither leaves the type text and tax row untouched.
				if (applyReceiptResp.getDefaultReceiptTitle().getReceiptType() == ReceiptTitleTypeEnum.PERSONAL.ordinal()) {
					receiptTypeText.setText("个人");
					taxNumberLayout.setVisibility(View.GONE);
				} else if (applyReceiptResp.getDefaultReceiptTitle().getReceiptType() == ReceiptTitleTypeEnum.COMPANY.ordinal()) {
					receiptTypeText.setText("公司");
					taxNumberText.setText(applyReceiptResp.getDefaultReceiptTitle().getInvoiceTaxNumber());
					taxNumberLayout.setVisibility(View.VISIBLE);
				}

				invoiceTitleText.setText(applyReceiptResp.getDefaultReceiptTitle().getInvoiceTitle());
				amountText.setText(applyReceiptResp.getReceiptAmount());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_continue_to_apply:
			// The two buttons are told apart only by event type, InvoiceSubmitContinue or
			// InvoiceSubmitFinish. Each is posted before finish so that subscribers receive it as
			// this screen closes.
			EventBus.getDefault().post(new InvoiceSubmitContinue());
			finish();
			break;
		case R.id.tv_apply_finish:
			EventBus.getDefault().post(new InvoiceSubmitFinish());
			finish();
			break;
		case R.id.iv_back:
			/** 返回 */
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Kept in a field so the button listeners created in showInvoiceDialog can dismiss it.
	 */
	private Dialog dialog;

	private View dialogView;

	private void showInvoiceDialog() {
		dialog = new Dialog(InvoiceSubmittedSuccessfully.this, R.style.ActionSheetDialogStyle);
		dialogView = LayoutInflater.from(InvoiceSubmittedSuccessfully.this).inflate(R.layout.invoice_message, null);
		ImageView img_big = (ImageView) dialogView.findViewById(R.id.big_image);
		ImageView img_turnon_now = (ImageView) dialogView.findViewById(R.id.iv_turn_on_now);
		ImageView img_cancel = (ImageView) dialogView.findViewById(R.id.close);

		dialog.setContentView(dialogView);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Width is the screen width in pixels minus 150 pixels. For example, a 1080-pixel screen
		// gives a 930-pixel dialog.
		lp.width = getWindowManager().getDefaultDisplay().getWidth() - 150;
		dialogWindow.setAttributes(lp);

		// The large image is fixed at 300 by 398 dp, converted to pixels for the current density.
		img_big.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(this, 300),
				DisplayUtil.dpToPx(this, 398)));

		// isDestroyed is only called on SDK versions above 17. Showing a dialog on a destroyed
		// activity throws, and older versions show the dialog without the check.
		if (Build.VERSION.SDK_INT > 17) {
			if (!isDestroyed()) {
				dialog.show();
			}
		} else {
			dialog.show();
		}

		img_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Opens the system notification settings for this app first and then closes the prompt.
		img_turnon_now.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				ForegroundChecker.openNotificationSettings(InvoiceSubmittedSuccessfully.this);
				dialog.dismiss();
			}
		});

	}
}
