/*
 * Collects an order number, phone number, SMS code, email and a receipt title, then posts an
 * invoice application to the mall host. On start it loads the user's default receipt title, and
 * tapping the title row opens a title screen whose result replaces or reconciles that title.
 * Getting an SMS code is a chain of steps: local input checks, a server check that the order and
 * phone may receive a code, a check whether an image captcha is needed, an optional captcha
 * dialog, then the SMS request itself, which starts a countdown on success. The selected title in
 * receiptTitle is state that submission depends on, and EventBus events from later screens either
 * restart this screen for another application or close it.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.CountdownButton;
import com.pelrerio.mobile.android.outsale.util.InputValidator;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.android.sns.normalbean.event.InvoiceSubmitContinue;
import com.pelrerio.mobile.android.sns.normalbean.event.InvoiceSubmitFinish;
import com.pelrerio.mobile.protocol.common.user.CaptchaNeedResp;
import com.pelrerio.mobile.protocol.common.user.CaptchaResp;
import com.pelrerio.mobile.protocol.common.user.SMSResp;
import com.pelrerio.mobile.protocol.common.user.SMSVerificationTargetEnum;
import com.pelrerio.mobile.protocol.mall.ReceiptTitleTypeEnum;
import com.pelrerio.mobile.protocol.sns.ApplyReceiptResp;
import com.pelrerio.mobile.protocol.sns.MReceiptTitle;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles its own view clicks through a single onClick switch on view ids, and receives invoice
 * events from EventBus between onCreate and onDestroy.
 */
public class ApplyForInvoiceActivity extends BaseActivity implements View.OnClickListener {


    private ImageView backView;
    private LinearLayout submitLayout;
    private TextView receiptTypeView;
    private TextView invoiceTitleView;
    private EditText orderIdInput;
    private EditText phoneInput;
    private EditText smsCodeInput;
    private TextView getCodeView;
    private EditText emailInput;
    private TextView billingInstructionsView;
    /**
     * Filled from the inputs only when a code is requested, and read by checkSendOrNot's callback,
     * so the chain uses the values that passed the local checks.
     */
    private String orderId;
    /**
     * Also rewritten from the phone input when the captcha dialog's confirm button is pressed.
     */
    private String phoneNumber;


    private RelativeLayout titleLayout;
    private TextView addTitleHint;
    /**
     * Created lazily on the first successful SMS send and reused after that, so every later
     * countdown drives the same getCodeView.
     */
    private CountdownButton countDownButton;
    /**
     * Null means no title is chosen; submitInvoice then returns without sending anything or
     * showing a message.
     */
    private MReceiptTitle receiptTitle;
    /**
     * Passed to startActivityForResult for the title screen; onActivityResult reads the returned
     * data without comparing this value.
     */
    public static int requestCode = 1;
    /**
     * Together with defaultTitleSelected, records during onActivityResult which way the current
     * title was resolved; both are fields and are reset after a hit.
     */
    private boolean titleMatched = false;
    private boolean defaultTitleSelected = false;
    /**
     * Built once in onCreate and reused for every captcha request, so its views and listeners
     * persist between showings.
     */
    private Dialog captchaDialog;
    private ImageView captchaImage;
    Timer timer = new Timer();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for_invoice);
        // Registered here and unregistered in onDestroy, so the subscriber methods only fire while
        // the activity exists.
        EventBus.getDefault().register(this);
        // Views must be looked up before listeners are attached and before any network callback
        // writes to them.
        initViews();
        initClickListener();
        initCaptchaDialog();
        initData();
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        submitLayout = (LinearLayout) findViewById(R.id.ll_submit_invoice);
        receiptTypeView = (TextView) findViewById(R.id.tv_receipt_type);
        invoiceTitleView = (TextView) findViewById(R.id.tv_apply_invoice_itle);
        orderIdInput = (EditText) findViewById(R.id.et_apply_invoice_order);
        phoneInput = (EditText) findViewById(R.id.et_apply_invoice_phone);
        smsCodeInput = (EditText) findViewById(R.id.et_apply_invoice_vc);
        getCodeView = (TextView) findViewById(R.id.tv_get_verification_code);
        emailInput = (EditText) findViewById(R.id.et_apply_invoice_email);
        billingInstructionsView = (TextView) findViewById(R.id.tv_apply_billing_instructions);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_apply_invoice_itle);
        addTitleHint = (TextView) findViewById(R.id.tv_please_add_itle);
    }

    private void initClickListener() {
        backView.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        billingInstructionsView.setOnClickListener(this);
    }

    private void initData() {
        loadDefaultReceiptTitle();
    }

    private void initCaptchaDialog() {
        captchaDialog = new Dialog(ApplyForInvoiceActivity.this, R.style.testDialog);
        captchaDialog.setContentView(R.layout.dialog_image);
        captchaImage = (ImageView) captchaDialog.findViewById(R.id.iv_image_code);
        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true makes requestCaptcha load the new image into the dialog that is
                // already open instead of showing it again.
                requestCaptcha(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                ApplyForInvoiceActivity.this.finish();
                break;
            case R.id.ll_submit_invoice:
                submitInvoice();
                break;
            case R.id.tv_get_verification_code:
                // Both values are stored in fields before validation, because the server callback
                // later reads the phoneNumber field rather than a parameter.
                phoneNumber = phoneInput.getText().toString().trim();
                orderId = orderIdInput.getText().toString().trim();
                // Checks run in order (empty phone, phone format, empty order), and the first
                // failure shows its own toast and stops the chain.
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(ApplyForInvoiceActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!InputValidator.isMobileNumber(phoneNumber)) {
                    Toast.makeText(ApplyForInvoiceActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(orderId)) {
                    Toast.makeText(ApplyForInvoiceActivity.this, "订单号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only reached when all three local checks pass; the rest of the flow continues
                // asynchronously in network callbacks.
                checkSendOrNot(phoneNumber, orderId);
                break;
            case R.id.tv_apply_billing_instructions:
                Intent intent = new Intent(ApplyForInvoiceActivity.this, WebView_JSActivity.class);
                intent.putExtra("url", "http://sns.mall.example/static/snsblog/invoice_notice.html");
                startActivity(intent);
                break;
            case R.id.rl_apply_invoice_itle:
                Intent intent1 = new Intent(ApplyForInvoiceActivity.this, ControlOverInvoicesActivity.class);
                // The flag asks the title screen to return a chosen title, which onActivityResult
                // then applies.
                intent1.putExtra("isApplyInvoice", true);
                startActivityForResult(intent1, requestCode);
                break;
            default:
                break;
        }
    }

    private void loadDefaultReceiptTitle() {
        showProgress();
        // Sends no parameters; on error only the progress is dismissed, so the hint or previous
        // title stays as it was.
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(),
                "receipt/getDefaultReceiptTitle", this, null, ApplyReceiptResp.class,
                new ApiCallback<ApplyReceiptResp>() {
                    @Override
                    public void onError(Exception e, int id) {
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(ApplyReceiptResp resp) {
                        dismissProgress();
                        // A null default leaves receiptTitle untouched and shows the add-title
                        // hint instead of a type and title.
                        if (resp.getDefaultReceiptTitle() != null) {
                            receiptTitle = resp.getDefaultReceiptTitle();
                            showReceiptTitle(receiptTitle);
                        } else {
                            showReceiptTitle(null);
                        }
                    }
                });
    }

    private void showReceiptTitle(MReceiptTitle receiptTitle) {
        if (receiptTitle != null) {
            addTitleHint.setVisibility(View.GONE);
            receiptTypeView.setVisibility(View.VISIBLE);
            invoiceTitleView.setVisibility(View.VISIBLE);
            // The type code is compared with enum ordinals; a value matching neither leaves the
            // type text unchanged from before.
            if (receiptTitle.getReceiptType() == ReceiptTitleTypeEnum.PERSONAL.ordinal()) {
                receiptTypeView.setText("个人");
            } else if (receiptTitle.getReceiptType() == ReceiptTitleTypeEnum.COMPANY.ordinal()) {
                receiptTypeView.setText("公司");
            }
            // Runs for any non-null title, whatever its type code.
            invoiceTitleView.setText(receiptTitle.getInvoiceTitle());
        } else {
            addTitleHint.setVisibility(View.VISIBLE);
            receiptTypeView.setVisibility(View.GONE);
            invoiceTitleView.setVisibility(View.GONE);
        }
    }

    private void checkSendOrNot(final String phoneNumber, final String orderId) {
        showProgress();
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("phoneNumber", phoneNumber);
        // First step of the SMS chain: the server confirms whether this order and phone may
        // request a code.
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(),
                "receipt/checkSendOrNot", this, params, ApplyReceiptResp.class,
                new ApiCallback<ApplyReceiptResp>() {
                    @Override
                    public void onError(Exception e, int id) {
                        dismissProgress();
                        ThreadUtil.showToast(getApplicationContext(), "网络错误");
                    }

                    @Override
                    public void onSuccess(ApplyReceiptResp resp) {
                        dismissProgress();
                        // State 1 continues to the captcha check; otherwise the server message is
                        // shown, or a generic failure toast when the message is empty.
                        if (resp.getState() == 1) {
                            // Uses the phoneNumber field set in onClick, which holds the same
                            // trimmed value as the parameter, and the fixed click source
                            // "invoice".
                            checkCaptchaNeeded(ApplyForInvoiceActivity.this.phoneNumber, "invoice");

                        } else if (!TextUtils.isEmpty(resp.getMsg())) {
                            ThreadUtil.showToast(getApplicationContext(), resp.getMsg());
                        } else {
                            ThreadUtil.showToast(getApplicationContext(), "获取验证失败");
                        }
                    }
                });
    }

    private void submitInvoice() {
        // The first three checks (order, phone, title) return silently with no toast; only the SMS
        // code and email checks tell the user what is missing.
        if (TextUtils.isEmpty(orderIdInput.getText().toString().trim())) {
            return;
        }

        if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
            return;
        }

        if (receiptTitle == null) {
            return;
        }

        if (TextUtils.isEmpty(smsCodeInput.getText().toString().trim())) {
            Toast.makeText(ApplyForInvoiceActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(emailInput.getText().toString().trim())) {
            Toast.makeText(ApplyForInvoiceActivity.this, "电子邮箱不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress();
        Map<String, String> params = new HashMap<String, String>();
        // Values are re-read and trimmed from the inputs here, so any edits made after the code
        // was requested are what gets submitted.
        params.put("orderId", orderIdInput.getText().toString().trim());
        params.put("phoneNumber", phoneInput.getText().toString().trim());
        params.put("smsCode", smsCodeInput.getText().toString().trim());
        params.put("mail", emailInput.getText().toString().trim());
        // The receipt id comes from the title chosen on this screen, loaded by default or returned
        // from the title screen.
        params.put("receiptId", receiptTitle.getReceiptId());
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(),
                "receipt/applyInvoice", this, params, ApplyReceiptResp.class,
                new ApiCallback<ApplyReceiptResp>() {
                    @Override
                    public void onError(Exception e, int id) {
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(ApplyReceiptResp resp) {
                        dismissProgress();
                        // On success the whole response is handed to the success screen, and this
                        // activity stays open until an EventBus event finishes it.
                        if (resp.getState() == 1) {
                            Intent intent = new Intent(getApplicationContext(), InvoiceSubmittedSuccessfully.class);
                            intent.putExtra("applyReceiptResp", resp);
                            startActivity(intent);
                        } else {
                            // Any state other than 1 shows the server message as the toast text.
                            Toast.makeText(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void sendSmsCode(String phoneNumber, String imageCode) {
        Map<String, String> params = new HashMap<String, String>();
        // The target is sent as the LOGIN enum's ordinal in string form.
        params.put("target", SMSVerificationTargetEnum.LOGIN.ordinal() + "");
        params.put("phoneNumber", phoneNumber);
        // An empty string is passed here when the server says no captcha is needed.
        params.put("captcha", imageCode);
        params.put("clickSource", "invoice");
        showProgress();
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "sms/smsCodeForNew",
                this, params, SMSResp.class, new ApiCallback<SMSResp>() {
                    @Override
                    public void onError(Exception e, int id) {
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(SMSResp resp) {
                        dismissProgress();
                        int state = resp.getState();
                        resp.getMsg();
                        // State 1 starts the countdown and confirms sending; state 0 shows the
                        // server message; any other state shows nothing beyond dismissing
                        // progress.
                        if (state == 1) {
                            if (countDownButton == null) {
                                countDownButton = new CountdownButton(getCodeView, "#333333");
                            }
                            countDownButton.startSixtySecondCountdown();
                            Toast.makeText(getApplicationContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
                        } else if (state == 0) {
                            Toast.makeText(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * Second server step of the SMS chain, asking the member host whether an image captcha must be
     * solved for this phone and click source.
     */
    private void checkCaptchaNeeded(final String phoneNumber, final String clickSource) {
        showCancelProgress();
        Map<String, String> params = new HashMap<String, String>();
        params.put("phoneNumber", phoneNumber);
        params.put("clickSource", clickSource);
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "sms/isNeedCaptcha", this,
                params, CaptchaNeedResp.class, new ApiCallback<CaptchaNeedResp>() {
                    @Override
                    public void onError(Exception e, int id) {
                        dismissProgress();
                        ThreadUtil.showToast(getApplicationContext(), "网络错误");
                    }

                    @Override
                    public void onSuccess(CaptchaNeedResp resp) {
                        dismissProgress();
                        if (resp.getState() == 1) {
                            // A value of 1 opens the captcha dialog; any other value sends the SMS
                            // right away with an empty captcha, re-reading the phone from its
                            // input.
                            if (resp.getIsNeedCaptcha() == 1) {
                                requestCaptcha(false);
                            } else {
                                sendSmsCode(phoneInput.getText().toString().trim(), "");
                            }
                        } else {
                            // A state other than 1 shows the server message without starting the
                            // captcha or SMS step.
                            ThreadUtil.showToast(getApplicationContext(), resp.getMsg());
                        }
                    }
                });
    }

    // With isClose set, only the image in the existing dialog is refreshed; otherwise the dialog is shown
    public void requestCaptcha(final boolean isClose) {
        showProgress();
        // Fetches a fresh captcha image URL from the member host with no parameters.
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "captcha/captcha",
                this, null, CaptchaResp.class, new ApiCallback<CaptchaResp>() {
                    @Override
                    public void onError(Exception e, int id) {
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(final CaptchaResp resp) {
                        dismissProgress();
                        // A null response or a state other than 1 ends with only the progress
                        // dismissed, so no dialog appears.
                        if (resp != null && resp.getState() == 1) {
                            if (isClose && captchaDialog != null) {
                                if (captchaDialog != null && !TextUtils.isEmpty(resp.getImage())) {
                                    // A response with an empty image leaves the previous image in
                                    // place.
                                    Picasso.with(getApplicationContext()).load(resp.getImage()).into(captchaImage);
                                }
                            } else {
                                showCaptchaDialog(resp);
                            }
                        }
                    }
                });
    }

    @TargetApi(21)
    private void showCaptchaDialog(final CaptchaResp resp) {
        if (null != captchaDialog) {
            // isDestroyed is only available above API 17; checking it keeps a dialog from being
            // shown for an activity that has already been destroyed, which Android rejects.
            if (Build.VERSION.SDK_INT > 17) {
                if (!isDestroyed()) {
                    captchaDialog.show();
                }
            } else {
                captchaDialog.show();
            }
        }
        final EditText editText = (EditText) captchaDialog.findViewById(R.id.et_imag);
        if (!captchaDialog.isShowing()) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 200);
        }
        final ImageView delete = (ImageView) captchaDialog.findViewById(R.id.iv_text_delete);
        // The image is loaded after show, so the dialog can appear before the picture arrives.
        if (!TextUtils.isEmpty(resp.getImage())) {
            Picasso.with(getApplicationContext()).load(resp.getImage()).into(captchaImage);
        }
        // setOnClickListener replaces the listener each time the dialog is shown; cancel only
        // hides the dialog, which stays reusable.
        captchaDialog.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captchaDialog.dismiss();
            }
        });
        // Confirm sends the SMS with the typed captcha but does not dismiss the dialog, so a wrong
        // captcha can be retyped or the image refreshed.
        captchaDialog.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumber = phoneInput.getText().toString().trim();
                sendSmsCode(phoneNumber, editText.getText().toString().trim());
            }
        });

        // The delete icon is visible only while the captcha field has text; clearing it through
        // the icon fires afterTextChanged again with empty text, which hides the icon.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    delete.setVisibility(View.VISIBLE);
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editText.setText("");
                        }
                    });
                } else {
                    delete.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode1, int resultCode, Intent data) {
        super.onActivityResult(requestCode1, resultCode, data);
        // Three cases: a single chosen title replaces the current one; a returned title list
        // reconciles the current title; anything else clears it.
        if (data != null && data.getSerializableExtra("MReceiptTitle") != null) {
            receiptTitle = (MReceiptTitle) data.getSerializableExtra("MReceiptTitle");
            showReceiptTitle(receiptTitle);
        } else if (data != null && data.getSerializableExtra("ReceiptTitles") != null && receiptTitle != null) {
            List<MReceiptTitle> receiptTitles = (List<MReceiptTitle>) data.getSerializableExtra("ReceiptTitles");
            // Matching by receipt id swaps in the list's copy. Example: current id 7, list [7, 9]
            // picks the returned 7 and keeps the selection.
            for (MReceiptTitle mReceiptTitle : receiptTitles) {
                if (receiptTitle.getReceiptId().equals(mReceiptTitle.getReceiptId())) {
                    titleMatched = true;
                    receiptTitle = mReceiptTitle;
                    break;
                }
            }
            // When the current id is missing, the first title flagged default (1) is taken.
            // Example: current id 7, list [9, 12 default] selects 12.
            if (!titleMatched) {
                for (MReceiptTitle mReceiptTitle : receiptTitles) {
                    if (mReceiptTitle.getIsDefault() == 1) {
                        defaultTitleSelected = true;
                        receiptTitle = mReceiptTitle;
                        break;
                    }
                }
            }

            // With no id match and no default in the list, for example current id 7 and list [9],
            // the selection is cleared and the add-title hint shown.
            if (!titleMatched && !defaultTitleSelected) {
                receiptTitle = null;
                showReceiptTitle(null);
            } else {
                // The flags are fields, so they are reset here to let the next result start from
                // false.
                titleMatched = false;
                defaultTitleSelected = false;
                showReceiptTitle(receiptTitle);
            }

        } else {
            // Reached for no data (such as returning without a result) or data carrying neither
            // extra, and clears the title.
            receiptTitle = null;
            showReceiptTitle(null);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewIncoiceSuccess(InvoiceSubmitContinue continueSubmitAction) {
        // Finishing and starting a new instance gives an empty form and reloads the default title
        // for the next application.
        finish();
        startActivity(new Intent(this, ApplyForInvoiceActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewIncoiceSuccess(InvoiceSubmitFinish invoiceSubmitFinishAction) {
        // Closes this screen when the invoice flow finishes.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the bus no longer delivers events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
