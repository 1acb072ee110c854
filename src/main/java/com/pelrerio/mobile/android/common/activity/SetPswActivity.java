/*
 * Collects a new password for a phone number that earlier screens pass in with an SMS code and
 * serial number, encrypts it, and posts it to the member host as a reset or a registration
 * depending on the isForgetPsw extra. onCreate reads the extras and builds the progress dialog and
 * HTTP client before initViews wires the listeners that later use them. Typing enables the finish
 * button, whose click runs submitPassword. On success a reset broadcasts ChangeFinish, while a
 * registration marks the user logged in, stores user fields, handles jumpUrl and broadcasts
 * LoginSuccess and RegistFinish before the screen closes.
 */
package com.pelrerio.mobile.android.common.activity;

import android.content.Intent;
import android.graphics.Color;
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
import com.pelrerio.mobile.android.outsale.util.InputValidator;
import com.pelrerio.mobile.android.outsale.util.RsaEncryptor;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.outsale.network.networkbean.UserResp;

import java.util.HashMap;
import java.util.Map;

public class SetPswActivity extends BaseActivity implements View.OnClickListener {

    private String password;
    private EditText passwordEdit;
    private TextView finishView;
    private ImageView lookPswView, deletePswView;
    private boolean passwordHidden = true;

    private ApiClient httpClient;
    protected SweetAlertDialog progressDialog;
    private boolean isForgetPsw;
    private String phoneNum;
    private String smsCode;
    private String serialNo;
    private String jumpUrl;
    private String clickSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_psw);
        // FLAG_SECURE keeps this window out of screenshots and the recent-apps preview, which
        // matters because the eye toggle can show the password in plain text.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        phoneNum = getIntent().getStringExtra("phoneNum");
        smsCode = getIntent().getStringExtra("smsCode");
        serialNo = getIntent().getStringExtra("serialNo");
        // A missing extra defaults to false, so the screen then behaves as registration and shows
        // the 设置密码 title.
        isForgetPsw = getIntent().getBooleanExtra("isForgetPsw", false);
        // clickSource is not shown on screen; it is only sent as a request parameter in
        // submitPassword.
        if (isForgetPsw) {
            clickSource = "userRegister";//找回密码是注册
        } else {
            clickSource = "userPasswordSet";//设置密码
        }

        jumpUrl = getIntent().getStringExtra("jumpUrl");
        initProgressDialog();
        httpClient = ApiClient.getInstance();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        ImageView closeImage = (ImageView) findViewById(R.id.iv_close_login);
        passwordEdit = (EditText) findViewById(R.id.et_psw);
        finishView = (TextView) findViewById(R.id.tv_finish);
        lookPswView = (ImageView) findViewById(R.id.iv_look_psw);
        deletePswView = (ImageView) findViewById(R.id.iv_psw_delete);
        TextView explainView = (TextView) findViewById(R.id.tv_explain);
        TextView titleView = (TextView) findViewById(R.id.tv_title);

        closeImage.setOnClickListener(this);
        lookPswView.setOnClickListener(this);

        if (isForgetPsw) {
            titleView.setText("找回密码");
        } else {
            titleView.setText("设置密码");
        }

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This check runs only when focus leaves the field and only shows a toast. It uses
                // the untrimmed text and does not block submitPassword, which checks just for
                // emptiness.
                if (!hasFocus) {
                    password = passwordEdit.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(SetPswActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    } else if (!InputValidator.isValidPassword(password)) {
                        Toast.makeText(SetPswActivity.this, "密码格式不正确", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This class attaches the delete and finish click listeners only here, so
                // tv_finish cannot reach onClick until some text has been typed. Setting the same
                // listener again on later keystrokes just replaces it.
                if (s.length() > 0) {
                    deletePswView.setVisibility(View.VISIBLE);
                    deletePswView.setOnClickListener(SetPswActivity.this);

                    finishView.setEnabled(true);
                    finishView.setClickable(true);
                    finishView.setOnClickListener(SetPswActivity.this);
                    // Full white marks the enabled button; #80ffffff below is the same white at
                    // about half opacity for the disabled state.
                    finishView.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    deletePswView.setVisibility(View.GONE);

                    finishView.setEnabled(false);
                    finishView.setClickable(false);
                    finishView.setTextColor(Color.parseColor("#80ffffff"));
                }
            }
        });
    }

    private void submitPassword() {
        // Trimming means input of only spaces is rejected as empty, and leading or trailing spaces
        // never reach the encryptor.
        password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(SetPswActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // Only the encrypted form goes into the request map; the plain password stays in the
            // field and in the password field of this class.
            String encryptPsw = RsaEncryptor.encryptWithCert(this, password);
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("phoneNumber", phoneNum);
            paramsMap.put("password", encryptPsw);
            paramsMap.put("smsCode", smsCode);
            paramsMap.put("serialNo", serialNo);
            paramsMap.put("clickSource", clickSource);
            // The path follows isForgetPsw: true posts to user/userPasswordSet, false posts to
            // user/userRegister.
            String urlPath = isForgetPsw ? "user/userPasswordSet" : "user/userRegister";
            showProgress();
            // The host is passed as the ordinal of the HostType constant, not as the enum itself.
            httpClient.postParams(HostType.MEMBER_HOST.ordinal(), urlPath, this, paramsMap, UserResp.class, new ApiCallback<UserResp>() {
                @Override
                public void onSuccess(UserResp result) {
                    dismissProgress();
                    // State 1 is the only success value here; any other state shows the server
                    // message and leaves the screen open so the user can try again.
                    if(result.getState() == 1) {
                        if (isForgetPsw) {
                            Toast.makeText(SetPswActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent("ChangeFinish");
                            intent.putExtra("phoneNum", phoneNum);
                            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
                        } else {
                            Intent intent = new Intent("RegistFinish");
                            intent.putExtra("phoneNum", phoneNum);
                            OutsalePreferences pref = MyApplication.getPreferences();
                            // The login flag is written and then saved, so it persists after this
                            // screen closes.
                            pref.setLogin(true);
                            pref.save();

                            UserManager.getInstance().setUserId(result.getUserId());
                            UserManager.getInstance().setAvatarImage(result.getAvatarImage());
                            // The numeric type is stored as a string by concatenating it with an
                            // empty string.
                            UserManager.getInstance().setUserType(result.getType()+"");

                            Intent loginIntent = new Intent("LoginSuccess");
                            // jumpUrl splits three ways. Empty means no jump and no extras.
                            // Non-empty without toEnrollSnsActivity is opened directly here.
                            // Non-empty with it is not opened but is forwarded in the LoginSuccess
                            // broadcast with tag voucher.
                            if (!TextUtils.isEmpty(jumpUrl)
                                    && !jumpUrl.contains("toEnrollSnsActivity")) {
                                JumpUtils.jumpToUrl(SetPswActivity.this, jumpUrl, "");
                            }
                            if (!TextUtils.isEmpty(jumpUrl) && jumpUrl.contains("toEnrollSnsActivity")) {
                                loginIntent.putExtra("tag", "voucher");
                                loginIntent.putExtra("jumpUrl", jumpUrl);
                            }
                            LocalBroadcastManager.getInstance(SetPswActivity.this).sendBroadcast(loginIntent);
                            Toast.makeText(SetPswActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                            AnalticUtils.getInstance(SetPswActivity.this).trackSignUp(result.getUserId());
                            // !passwordHidden reports whether the password was shown in plain text
                            // when the request finished.
                            AnalticUtils.getInstance(SetPswActivity.this).trackV2SignUp(result.getUserId(), phoneNum, true, !TextUtils.isEmpty(smsCode), !TextUtils.isEmpty(phoneNum), true, !passwordHidden, false);
                            // This sends the RegistFinish intent built above, after LoginSuccess
                            // has been sent.
                            LocalBroadcastManager.getInstance(SetPswActivity.this).sendBroadcast(intent);
                        }
                        // Both branches close the screen, but only after a state-1 result.
                        finish();
                    } else {
                        Toast.makeText(SetPswActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError(Exception e, int id) {
                    // The dialog is not cancelable, so dismissing it here on failure is what gives
                    // control back to the user.
                    dismissProgress();
                    Toast.makeText(SetPswActivity.this, "密码设置失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // An empty user id records a sign-up that was left, the same call the close button makes.
        AnalticUtils.getInstance(this).trackV2SignUp("", phoneNum, true, !TextUtils.isEmpty(smsCode), !TextUtils.isEmpty(phoneNum), true, !passwordHidden, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page id 1004 is started here and ended with the same id in onPause, so each visible span
        // is tracked once.
        AnalticUtils.getInstance(this).onPageStart(1004);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalticUtils.getInstance(this).onPageEnd(1004);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_login:
                AnalticUtils.getInstance(this).trackV2SignUp("", phoneNum, true, !TextUtils.isEmpty(smsCode), !TextUtils.isEmpty(phoneNum), true, !passwordHidden, false);
                finish();
                break;
            case R.id.iv_look_psw:
                if (passwordHidden) {
                    // After this flip passwordHidden is false, meaning the text is now shown.
                    passwordHidden = !passwordHidden;
                    lookPswView.setImageDrawable(getResources().getDrawable(R.drawable.psw_un_look));
                    // The transformation method set next does the actual showing or masking.
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                } else {
                    passwordHidden = !passwordHidden;
                    lookPswView.setImageDrawable(getResources().getDrawable(R.drawable.psw_look));
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // The caret is moved only when the field has focus. For example, with 8 characters
                // it is placed at selection 8.
                if (passwordEdit.isFocused()) {
                    passwordEdit.postInvalidate();
                    // 得到焦点的时候，才让光标跳到输入文字的后面
                    Editable etable = passwordEdit.getText();
                    if (etable instanceof Spannable) {
                        Selection.setSelection((Spannable) etable, etable.length());
                    }
                }
                break;
            case R.id.iv_psw_delete:
                // Clearing the text fires afterTextChanged with length 0, which hides this icon
                // and disables the finish button again.
                passwordEdit.setText("");
                break;
            case R.id.tv_finish:
                submitPassword();
                break;
        }
    }

    private void initProgressDialog() {
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setTitleText(getResources().getString(R.string.pleasewait));
        progressDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
        // Because the dialog cannot be cancelled, every request callback must call dismissProgress
        // on both its success and error paths.
        progressDialog.setCancelable(false);
    }

    @Override
    public void showProgress() {
        // The null check lets showProgress and dismissProgress run even if they are called before
        // initProgressDialog.
        if (progressDialog != null)
            progressDialog.show();
    }

    @Override
    public void dismissProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
