/*
 * Collects a new six-digit payment password and posts it to payment/updatePassword together with
 * the old password from the "oldPsd" extra. The request carries a unix-seconds timestamp and an
 * MD5 sign built from a key from AccessKeyEnum, the time and both passwords. On success the screen
 * closes and posts a PhotoModelE event on the default EventBus. Views are looked up in initViews
 * before initData uses them, and the listeners are attached last.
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
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.Md5Util;
import com.pelrerio.mobile.android.sns.widget.PayPwdEditText;
import com.pelrerio.mobile.protocol.mall.AccessKeyEnum;
import com.pelrerio.mobile.protocol.mall.PayManagementResp;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OpenFingerprintActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backButton;
    private TextView titleText;
    private TextView completeText;
    private PayPwdEditText pwdEditText;
    /**
     * Comes from the launching intent. If the extra is absent it stays null.
     */
    private String oldPsd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_fingerprint);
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
        oldPsd = getIntent().getStringExtra("oldPsd");
        backButton.setVisibility(View.VISIBLE);
        titleText.setText("修改支付密码");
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
                // The input is trimmed, and anything shorter than 6 characters is rejected with a
                // toast before any request. Longer input is not rejected here.
                String password = pwdEditText.getPwdText().trim();
                if (password.length() < 6) {
                    Toast.makeText(this, "请输入六位数新密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                updatePassword(password);
                break;
        }
    }

    private void updatePassword(final String password){
        Map<String, Object> params = new HashMap<>();
        String secretKey = AccessKeyEnum.getKeyById(0);
        // Milliseconds are divided by 1000 to give whole seconds, so 1700000000123 becomes
        // "1700000000". The same string goes into both the sign and the "time" parameter, which
        // lets the receiver rebuild the sign.
        String time = String.valueOf((Calendar.getInstance().getTimeInMillis() / 1000));
        String oldPayPassword = oldPsd;
        String newPayPassword = password;
        // The concatenation order is key, time, old password, new password. If oldPsd is null,
        // Java string concatenation inserts "null" into the signed text.
        String sign = secretKey + time + oldPayPassword + newPayPassword;
        sign = Md5Util.md5(sign);
        params.put("oldpassword", oldPsd);
        params.put("password", password);
        params.put("time", time);
        params.put("sourceType", "0");
        params.put("sign", sign);
        showProgress();
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "payment/updatePassword", this, params, PayManagementResp.class, new ApiCallback<PayManagementResp>() {
            @Override
            public void onError(Exception exception, int errorCode) {
                // A failed request only hides the progress dialog. No message is shown and the
                // screen stays open.
                dismissProgress();
            }

            @Override
            public void onSuccess(PayManagementResp resp) {
                dismissProgress();
                if(resp.getState() == 1){
                   finish();
                    // PhotoModelE is posted after finish(), so any subscriber runs while this
                    // screen is closing.
                    EventBus.getDefault().post(new PhotoModelE());
                }else{
                    Toast.makeText(OpenFingerprintActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
