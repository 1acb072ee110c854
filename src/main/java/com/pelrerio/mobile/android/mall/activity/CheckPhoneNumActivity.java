/*
 * Verifies the user's phone with an SMS code before the payment password can be set. onCreate
 * binds the views, masks and shows the phone number from the "telphone" extra, resumes a countdown
 * if a code was sent less than a minute ago, and then attaches click listeners. Tapping send
 * requests a code; on success it stores the returned serial number, records the send time and
 * starts a 60-second countdown. Tapping confirm verifies the typed code together with that serial
 * number. When verification passes, this screen closes and opens SetPasswordActivity, passing the
 * serial number along. Clicks run inside a try whose finally reports a join point to the analytics
 * click aspect.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.CountdownButton;
import com.pelrerio.mobile.protocol.common.user.SMSResp;
import com.pelrerio.mobile.protocol.common.user.SMSVerificationTargetEnum;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 验证手机验证码后设置支付密码
 * 
 **/
public class CheckPhoneNumActivity extends BaseActivity implements View.OnClickListener {

    private TextView phoneNumText;
    private TextView sendCodeText;
    private EditText codeInput;
    private TextView confirmText;
    private ImageView backIcon;
    private TextView titleText;

    /**
     * Holds the unmasked number from the extra; both SMS requests send this raw value, and only
     * the label shows the masked form.
     */
    private String phoneNum;
    private String inputCode;
    /**
     * Set only by a successful requestSmsCode on this instance, and submitCode refuses to verify
     * while it is empty.
     */
    private String serialNo;

    /**
     * Created lazily by initData or by a successful code request and then reused; onDestroy
     * cancels it.
     */
    private CountdownButton countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_phonenum);
        // initViews must run first because initData writes into the views it finds.
        initViews();
        initData();
        setListeners();

    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.title_toolbar_back);
        titleText = (TextView) findViewById(R.id.title_toolbar_title);
        phoneNumText = (TextView) findViewById(R.id.tv_phonenum);
        sendCodeText = (TextView) findViewById(R.id.tv_sendcode);
        codeInput = (EditText) findViewById(R.id.et_inputcode);
        confirmText = (TextView) findViewById(R.id.tv_definite);
    }

    private void initData() {
        backIcon.setVisibility(View.VISIBLE);
        titleText.setText("设置支付密码");
        phoneNum = getIntent().getStringExtra("telphone");
        // A null or empty number, or one of 6 characters or fewer, is not shown, and the label
        // keeps its layout text.
        if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() > 6) {
            StringBuilder sb = new StringBuilder();
            // Indexes 3 to 6 inclusive become four asterisks; for 12345678901 the label reads
            // 123****8901.
            for (int i = 0; i < phoneNum.length(); i++) {
                char c = phoneNum.charAt(i);
                // 隐藏手机号第4到第7位 用于显示
                if (i >= 3 && i <= 6) {
                    sb.append('*');
                } else {
                    sb.append(c);
                }
            }
            phoneNumText.setText(sb.toString());
        }
        try { // 验证码倒计时处理
            long getCodeTime = UserManager.getInstance().getLastSmsCodeTime();
            long currentTime = System.currentTimeMillis();
            // Seconds since the last recorded send. For a code sent 15 s ago this is 15, so the
            // countdown resumes with 45 s left. At 60 s or more, no countdown starts.
            long difference = (currentTime - getCodeTime) / 1000;
            if (difference < 60) {
                if (countDownTimer == null) {
                    countDownTimer = new CountdownButton(sendCodeText, "#E94715");
                }
                countDownTimer.startCountdown(60 - difference);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    private void setListeners() {
        backIcon.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }


    /**
     * Describes the execution of onClick. It is built once in the static initializer, shared by
     * all instances, and paired on each click with this activity and the clicked view.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("CheckPhoneNumActivity.java", CheckPhoneNumActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.pelrerio.mobile.android.mall.activity.CheckPhoneNumActivity",
                        "android.view.View", "v", "",
                        "void"), 110);
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            try {
                switch (v.getId()) {
                    case R.id.tv_sendcode:
                        // Requests a code for the raw, unmasked number.
                        requestSmsCode(phoneNum);
                        break;
                    case R.id.tv_definite:
                        submitCode();
                        break;
                    case R.id.title_toolbar_back:
                        finish();
                        break;
                }
            } finally {
                // Runs after the switch even when it throws, so the analytics aspect sees every
                // click.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            // Rethrows the escaped throwable unchanged, because onClick cannot declare checked
            // exceptions.
            throw sneakyRethrow(throwable);
        }
    }

    private void submitCode() {
        inputCode = codeInput.getText().toString().trim();
        // An empty code is rejected first, then a missing serial number, so verifySmsCode is only
        // reached with both present.
        if (TextUtils.isEmpty(inputCode)) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(serialNo)) {
                Toast.makeText(this, "没有获取验证码", Toast.LENGTH_SHORT).show();
            } else {
                verifySmsCode(inputCode, phoneNum);
            }
        }
    }

    private void verifySmsCode(String code, String phoneNum) {
        Map<String, String> map = new HashMap<String, String>();
        // Verification sends an empty target, while the code request sends the CHARGE_PAY ordinal;
        // both use the same clickSource.
        map.put("target", "");
        map.put("smsCode", code);
        map.put("phoneNumber", phoneNum);
        map.put("serialNo", serialNo);
        map.put("clickSource", "changePayPassword");
        showProgress();
        ApiClient.getInstance().request(HostType.MEMBER_HOST.ordinal(),
                "sms/smsCodeVerification", this, map, SMSResp.class,
                new ApiCallback<SMSResp>() {

                    @Override
                    public void onSuccess(SMSResp response) {
                        dismissProgress();
                        response.getErrorCode();
                        // Only state 1 passes; any other state shows the server's message and
                        // keeps the screen open.
                        if (response.getState() == 1) {
                            Toast.makeText(CheckPhoneNumActivity.this, "验证码验证通过", Toast.LENGTH_SHORT)
                                    .show();
                            // finish runs before startActivity, but the activity is still a valid
                            // context, so SetPasswordActivity opens and back does not return here.
                            CheckPhoneNumActivity.this.finish();
                            Intent intent = new Intent(CheckPhoneNumActivity.this,
                                    SetPasswordActivity.class);
                            intent.putExtra("serialNo", serialNo);
                            startActivity(intent);
                        } else {
                            Toast.makeText(CheckPhoneNumActivity.this, response.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }


                    }

                    @Override
                    public void onError(Exception ex, int bizCode) {
                        dismissProgress();

                    }
                });

    }

    /**
     * 获取验证码
     * 
     **/
    private void requestSmsCode(String phone) {
        Map<String, String> map = new HashMap<String, String>();
        // The CHARGE_PAY ordinal is sent as a decimal string.
        map.put("target", SMSVerificationTargetEnum.CHARGE_PAY.ordinal() + "");
        map.put("phoneNumber", phone);
        map.put("clickSource", "changePayPassword");
        showProgress();
        ApiClient.getInstance().request(HostType.MEMBER_HOST.ordinal(),
                "sms/smsCodeForNew", this, map, SMSResp.class,
                new ApiCallback<SMSResp>() {

                    @Override
                    public void onSuccess(SMSResp response) {
                        dismissProgress();
                        int result = response.getState();
                        String msg = response.getMsg();
                        // State 1 means the code was sent, and state 0 shows the server's message.
                        // Any other state only dismisses the progress indicator.
                        if (result == 1) {
                            if (countDownTimer == null) {
                                countDownTimer = new CountdownButton(sendCodeText, "#E94715");
                            }
                            countDownTimer.startCountdown(60);
                            // Saving the send time lets initData resume the countdown if the
                            // screen is reopened within 60 s.
                            UserManager.getInstance().setLastSmsCodeTime(System.currentTimeMillis());
                            Toast.makeText(CheckPhoneNumActivity.this, "验证码已发送", Toast.LENGTH_SHORT)
                                    .show();
                            // Stored for submitCode and verifySmsCode; a later successful request
                            // replaces it.
                            serialNo = response.getSerialNo();
                        } else if (result == 0) {
                            Toast.makeText(CheckPhoneNumActivity.this, msg, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onError(Exception ex, int bizCode) {
                        dismissProgress();
                        Toast.makeText(CheckPhoneNumActivity.this, "网络错误", Toast.LENGTH_SHORT)
                                .show();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The timer is null when no countdown was ever started. Cancelling it stops the countdown
        // from updating sendCodeText after the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancelCountdown();
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable propagates as it is. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

}
