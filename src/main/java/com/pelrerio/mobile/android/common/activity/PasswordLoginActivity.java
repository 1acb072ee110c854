/*
 * Password login screen: phone and password are entered, checked only for being non-empty, and
 * posted to user/userLogin with the password encrypted by RsaEncryptor. Text watchers switch the
 * login button's background and show the clear icons as the fields change; the colour is only a
 * visual cue. On a state-1 response the user is stored in UserManager, the login flag is saved,
 * and analytics are told. The screen then redirects or broadcasts LoginSuccess, depending on
 * jumpUrl, sets result 1 and finishes. A local RegistFinish broadcast fills in the phone number
 * while the screen is alive.
 */
package com.pelrerio.mobile.android.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.util.RsaEncryptor;
import com.pelrerio.mobile.android.sns.normalbean.event.ChangTabEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.UpdateMemberPageEvent;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.outsale.network.networkbean.UserResp;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:密码登录界面
 */
public class PasswordLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneInput, passwordInput;
    private ImageView clearUsernameIcon, lookPswIcon, clearPswIcon;
    private TextView loginButton;
    /**
     * Starts true because the password field opens masked; each tap on the eye icon flips it.
     */
    private boolean isPasswordHidden = true;
    /**
     * Both come from the launching intent. jumpUrl decides between a direct jump and the
     * LoginSuccess broadcast extras, and changeTab equal to "0" posts ChangTabEvent after login.
     */
    private String jumpUrl,changeTab;
    private String phoneNum;
    /**
     * Fills the phone field with the phoneNum extra of a RegistFinish broadcast, for example after
     * registration elsewhere. It is registered in onCreate and unregistered in onDestroy on the
     * same application-scoped LocalBroadcastManager.
     */
    private BroadcastReceiver registFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("RegistFinish".equals(action)) {
                String phone = intent.getStringExtra("phoneNum");
                phoneInput.setText(phone);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_login);
        // FLAG_SECURE keeps this window's contents out of screenshots and non-secure displays
        // while credentials are typed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        jumpUrl = getIntent().getStringExtra("jumpUrl");
        phoneNum = getIntent().getStringExtra("phoneNum");
        changeTab = getIntent().getStringExtra("changetab");
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(registFinishReceiver,
                new IntentFilter("RegistFinish"));
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must pair with the registration in onCreate, or the manager keeps a reference to this
        // activity's receiver after it is destroyed.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(registFinishReceiver);
    }

    /**
     * 初始化View,并设置监听
     */
    private void initViews() {
        // Finds the views and wires the click listener, then attaches the watchers.
        phoneInput = (EditText) findViewById(R.id.et_username);
        passwordInput = (EditText) findViewById(R.id.et_psw);
        loginButton = (TextView) findViewById(R.id.tv_login);
        lookPswIcon = (ImageView) findViewById(R.id.iv_look_psw);
        clearPswIcon = (ImageView) findViewById(R.id.iv_text_delete);
        lookPswIcon.setOnClickListener(this);
        clearUsernameIcon = (ImageView) findViewById(R.id.iv_username_delete);
        loginButton.setOnClickListener(this);
        passwordInput.setOnClickListener(this);
        phoneInput.setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
        findViewById(R.id.iv_close_login).setOnClickListener(this);
        // The prefill happens before the watchers are attached, so it does not trigger them; the
        // clear icon and button keep their layout state until the user edits a field.
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneInput.setText(phoneNum);
        }
        passwordInput.addTextChangedListener(new TextWatcher() { // 密码框输入监听
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty password greys the button and hides its clear icon. With text present,
                // the button becomes clickable and turns red only when the password has at least 6
                // characters and the phone is non-empty, so 5 characters stay grey and 6 turn red.
                if (s.length() < 1) {
                    loginButton.setBackground(getResources().getDrawable(R.drawable.login_bg_gray));
                    clearPswIcon.setVisibility(View.GONE);
                } else {
                    loginButton.setClickable(true);
                    loginButton.setEnabled(true);
                    clearPswIcon.setOnClickListener(PasswordLoginActivity.this);
                    clearPswIcon.setVisibility(View.VISIBLE);
                    if (s.length() >= 6 && phoneInput.getText().length() > 0) { // 两个框都填写了内容
                        loginButton.setBackground(getResources().getDrawable(R.drawable.login_bg_red)); // 设置按钮为红色背景
                    } else {
                        loginButton.setBackground(getResources().getDrawable(R.drawable.login_bg_gray));
                    }
                }
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty phone hides its clear icon and greys the button. Otherwise the button
                // turns red only when the password is longer than 6 characters, for example 7.
                if (s.length() < 1) {
                    clearUsernameIcon.setVisibility(View.GONE);
                    loginButton.setBackground(getResources().getDrawable(R.drawable.login_bg_gray));
                } else {
                    clearUsernameIcon.setVisibility(View.VISIBLE);
                    clearUsernameIcon.setOnClickListener(PasswordLoginActivity.this);
                    if (passwordInput.getText().length() > 6) {
                        loginButton.setBackground(getResources().getDrawable(R.drawable.login_bg_red));
                    } else {
                        loginButton.setBackground(getResources().getDrawable(R.drawable.login_bg_gray));
                    }
                }
            }
        });
    }

    /**
     * 验证用户名
     */
    private boolean validateUsername(String name) {
        // Rejects only null or empty input with a toast; length and format are not checked here.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 验证密码
     */
    private boolean validatePassword(String name) {
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_login: // 关闭界面
                finish();
                break;
            case R.id.iv_username_delete: // 清空手机输入框
                phoneInput.setText("");
                break;
            case R.id.iv_look_psw: // 切换密码明文/密文显示
                // Visible mode uses plain text input with HideReturnsTransformationMethod. Hidden
                // mode restores PasswordTransformationMethod, which is what masks the characters.
                if (isPasswordHidden) {
                    isPasswordHidden = !isPasswordHidden;
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    lookPswIcon.setImageDrawable(getResources().getDrawable(R.drawable.psw_un_look));
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    isPasswordHidden = !isPasswordHidden;
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    lookPswIcon.setImageDrawable(getResources().getDrawable(R.drawable.psw_look));
                }
                passwordInput.postInvalidate();// 重绘输入框
                // Changing the input type and transformation can reset the cursor, so it is moved
                // back to the end of the text so the user keeps typing after it.
                Editable cur = passwordInput.getText();
                if (cur instanceof Spannable) {//将光标移至文字末尾
                    Spannable spannable = cur;
                    Selection.setSelection(spannable, cur.length());
                }
                break;
            case R.id.iv_text_delete:
                passwordInput.setText("");
                break;
            case R.id.tv_login: // 登录按钮
                // Both values are trimmed, so input of only spaces counts as empty and is rejected
                // by the validators.
                String phone = phoneInput.getText().toString().trim();
                final String psw = passwordInput.getText().toString().trim();
                if (!validateUsername(phone) || !validatePassword(psw)) {
                    break;
                }
                Map<String, Object> map = new HashMap<>();
                // Only the encrypted form goes into the request map; the trimmed plain password
                // stays local.
                String pwd = RsaEncryptor.encryptWithCert(this, psw);
                map.put("phoneNumber", phone);
                map.put("password", pwd);
                // The progress dialog is dismissed in both onError and onSuccess, so every outcome
                // clears it.
                showProgress();
                ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "user/userLogin", this, map, UserResp.class,
                        new ApiCallback<UserResp>() {
                            @Override
                            public void onError(Exception e, int placeId) {
                                dismissProgress();
                                Toast.makeText(PasswordLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(UserResp resp) {
                                dismissProgress();
                                // Only state 1 counts as success. Any other state shows the server
                                // message and keeps the screen open so the user can retry.
                                if (resp.getState() == 1) {
                                    // The user id, avatar and type are stored before the analytics
                                    // calls, broadcasts and events that follow.
                                    UserManager.getInstance().setUserId(resp.getUserId());
                                    UserManager.getInstance().setAvatarImage(resp.getAvatarImage());
                                    UserManager.getInstance().setType(resp.getType() + "");
                                    MobclickAgent.onProfileSignIn(phone);
                                    AnalticUtils.getInstance(PasswordLoginActivity.this).trackLogin(0,1,resp.getUserId());
                                    Toast.makeText(PasswordLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                                    OutsalePreferences outsalePreferences = MyApplication.getOutsaleHelper();
                                    // commit() writes the login flag to preferences before the
                                    // screen closes.
                                    outsalePreferences.setLogin(true);
                                    outsalePreferences.commit();
                                    Intent intent = new Intent();
                                    intent.putExtra("islogin", true);
                                    // A non-empty jumpUrl without "toEnrollSnsActivity" is opened
                                    // directly. One that contains it is not opened here and is
                                    // sent inside the LoginSuccess broadcast instead.
                                    if (!TextUtils.isEmpty(jumpUrl)&&!jumpUrl.contains("toEnrollSnsActivity")){
                                        JumpUtils.jumpToUrl(PasswordLoginActivity.this,jumpUrl,"");
                                    }
                                    // Result code 1 with islogin=true tells a caller that started
                                    // this screen for a result that login succeeded.
                                    setResult(1, intent);
                                    Intent loginsuccess = new Intent("LoginSuccess");
                                    if (!TextUtils.isEmpty(jumpUrl)&&jumpUrl.contains("toEnrollSnsActivity")){
                                        loginsuccess.putExtra("tag","voucher");
                                        loginsuccess.putExtra("jumpUrl",jumpUrl);
                                    }
                                    // LoginSuccess is broadcast on every successful login; the tag
                                    // and jumpUrl extras are present only in the enrolment case
                                    // above.
                                    LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(loginsuccess);
                                    EventBus.getDefault().post(new UpdateMemberPageEvent());
                                    if (!TextUtils.isEmpty(changeTab)&&changeTab.equals("0")){
                                        EventBus.getDefault().post(new ChangTabEvent());
                                    }
                                    SensorsDataAPI.sharedInstance(PasswordLoginActivity.this).login(resp.getUserId());
                                    // Focus moves to the login button before finishing, taking it
                                    // away from the text fields.
                                    loginButton.setFocusable(true);
                                    loginButton.setFocusableInTouchMode(true);
                                    loginButton.requestFocus();
                                    loginButton.requestFocusFromTouch();
                                    finish();
                                } else {
                                    Toast.makeText(PasswordLoginActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                break;
            case R.id.tv_forget: // 跳转到找回密码界面
                // Forgotten password reuses RegistActivity, with isForgetPsw set to 1.
                Intent forgetPswIntent = new Intent(PasswordLoginActivity.this, RegistActivity.class);
                forgetPswIntent.putExtra("isForgetPsw", 1);
                startActivity(forgetPswIntent);
                break;
        }
    }
}
