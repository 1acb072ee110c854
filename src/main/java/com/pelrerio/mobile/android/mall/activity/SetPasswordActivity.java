/*
 * Lets the user enter a six-digit payment password and submits it as a signed resetPwd request.
 * Tapping the complete button checks the length first; submitNewPassword then builds the
 * parameters and the sign and posts them. On state 1 it closes the screen and posts a PhotoModelE
 * on the default EventBus, and any other state shows the server message.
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

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backButton;
    private TextView completeView;
    private TextView titleView;
    private PayPwdEditText pwdEditText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        initViews();
        setupViews();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView)findViewById(R.id.title_toolbar_back);
        titleView = (TextView)findViewById(R.id.title_toolbar_title);
        completeView = (TextView)findViewById(R.id.tv_complete);
        pwdEditText = (PayPwdEditText)findViewById(R.id.ppet_setpwd);
    }
    private void setupViews() {
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("设置支付密码");
        // Sets the box to 6 digits; the other arguments are passed as styling values as they
        // stand.
        pwdEditText.initStyle(R.drawable.edit_num_bg,
                6,0.33f,com.lzy.imagepicker.R.color.black,com.lzy.imagepicker.R.color.black,20);
    }
    private void bindListeners() {
        backButton.setOnClickListener(this);
        completeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.title_toolbar_back:
                finish();
                break;
            case R.id.tv_complete:
                // The trimmed text must be at least six characters long; shorter input shows a
                // toast and sends nothing.
                String pwdText = pwdEditText.getPwdText().trim();
                if(pwdText.length()>=6){
                    submitNewPassword(pwdText);
                }else{
                    Toast.makeText(this,"请输入六位数密码",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Builds an MD5 sign over accessKey, timestamp, bizType and password joined in that order, so
     * changing any of these values or their order changes the sign. The same timestamp and bizType
     * strings are also sent as time and bizType, so the request carries exactly the values that
     * were signed.
     */
    private void submitNewPassword(String password) {
        Map<String, Object> paraMap = new HashMap<>();
        //生成sign参数
        String accessKey = AccessKeyEnum.getKeyById(0);
        Calendar calendar = Calendar.getInstance();
        // Milliseconds divided by 1000 with the remainder dropped; for example 12345678 ms gives
        // "12345".
        String timestamp = String.valueOf(calendar.getTimeInMillis() / 1000);
        String bizType = "resetPwd";
        String sign = Md5Util.md5(accessKey + timestamp + bizType + password);
        //赋值
        paraMap.put("password", password);
        paraMap.put("time", timestamp);
        paraMap.put("sourceType", "0");
        paraMap.put("sign", sign);
        paraMap.put("bizType",bizType);
        // The progress dialog is dismissed on both success and error.
        showProgress();
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(),
                "payment/updatePassword", this, paraMap,
                PayManagementResp.class, new ApiCallback<PayManagementResp>() {
            @Override
            public void onError(Exception e, int retCode) {
                dismissProgress();
            }

            @Override
            public void onSuccess(PayManagementResp data) {
                dismissProgress();
                if (data.getState() == 1) {
                    // The screen finishes first, then the event is posted so registered
                    // subscribers learn that the password was set.
                    finish();
                    EventBus.getDefault().post(new PhotoModelE());
                } else {
                    Toast.makeText(SetPasswordActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}
