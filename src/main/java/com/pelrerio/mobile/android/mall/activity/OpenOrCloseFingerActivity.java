/*
 * Asks for the current six-digit payment password and checks it through payment/checkPassword. If
 * the check passes, it flips the fingerprint-payment flag held by UserManager. The request is
 * signed like the other payment calls, with an MD5 of a key from AccessKeyEnum, a unix-seconds
 * timestamp, the business type "ZWZF" and the password. After a successful toggle the screen shows
 * a toast, closes, and posts a PhotoModelE event on the default EventBus. Nothing is changed
 * locally unless the server returns state 1.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.model.PhotoModelE;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.Md5Util;
import com.pelrerio.mobile.android.sns.widget.PayPwdEditText;
import com.pelrerio.mobile.protocol.mall.AccessKeyEnum;
import com.pelrerio.mobile.protocol.mall.PayManagementResp;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OpenOrCloseFingerActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backButton;
    private TextView titleText;
    private TextView completeText;
    private PayPwdEditText pwdEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_or_close_finger);
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.title_toolbar_back);
        titleText = (TextView) findViewById(R.id.title_toolbar_title);
        completeText = (TextView) findViewById(R.id.tv_complete);
    }

    private void initData() {
        backButton.setVisibility(View.VISIBLE);
        titleText.setText("指纹支付");
        // The button text reflects the flag only at creation time. It is never refreshed, because
        // the screen closes after a toggle.
        if (UserManager.getInstance().isFingerprintEnabled()) {
            completeText.setText("关闭指纹支付");
        } else {
            completeText.setText("开启指纹支付");
        }
        pwdEditText = (PayPwdEditText) findViewById(R.id.ppet_openpwd);
        pwdEditText.initStyle(R.drawable.edit_num_bg, 6, 0.33f, com.lzy.imagepicker.R.color.black, com.lzy.imagepicker.R.color.black, 20);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        completeText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_toolbar_back:
                finish();
                break;
            case R.id.tv_complete:
                String password = pwdEditText.getPwdText().trim();
                // A trimmed input shorter than 6 characters is refused with a toast, and no
                // request is sent.
                if (password.length() < 6) {
                    Toast.makeText(this, "请输入六位数支付密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                checkPassword(password);
                break;
        }
    }

    private void checkPassword(final String password) {
        Map<String, Object> params = new HashMap<>();
        String secretKey = AccessKeyEnum.getKeyById(0);
        // The time is in whole seconds and is shared by the sign and the "time" parameter.
        String time = String.valueOf((Calendar.getInstance().getTimeInMillis() / 1000));
        String bizType = "ZWZF";
        // The sign order is key, time, bizType, password. bizType is also sent as its own
        // parameter so the server can recompute the same string.
        String sign = secretKey + time + bizType + password;
        sign = Md5Util.md5(sign);
        params.put("password", password);
        params.put("time", time);
        params.put("sourceType", "0");
        params.put("sign", sign);
        params.put("bizType", bizType);

        showProgress();
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "payment/checkPassword", this, params, PayManagementResp.class, new ApiCallback<PayManagementResp>() {
            @Override
            public void onError(Exception exception, int errorCode) {
                // On a network error only the progress dialog is hidden. The flag is left
                // untouched and the user can retry.
                dismissProgress();
            }

            @Override
            public void onSuccess(PayManagementResp resp) {
                dismissProgress();
                if(resp.getState() == 1){
                    // The flag is read again when the response arrives, so the toggle always
                    // inverts whatever value UserManager holds at that moment.
                    if(UserManager.getInstance().isFingerprintEnabled()){
                        Toast.makeText(OpenOrCloseFingerActivity.this, "已关闭指纹支付", Toast.LENGTH_SHORT).show();
                        UserManager.getInstance().setFingerprintEnabled(false);
                    } else {
                        Toast.makeText(OpenOrCloseFingerActivity.this, "已开启指纹支付", Toast.LENGTH_SHORT).show();
                        UserManager.getInstance().setFingerprintEnabled(true);
                    }
                    finish();
                    // The event is posted after finish(), so any subscriber runs while this screen
                    // is closing.
                    EventBus.getDefault().post(new PhotoModelE());
                }else{
                    Toast.makeText(OpenOrCloseFingerActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
