/*
 * Password login screen that works only inside LoginActivity, because the host is cast to it. Text
 * watchers on the two inputs drive the login button's enabled state and colour and show or hide
 * the clear icons. A login tap is throttled, checked through the host, has its password encrypted
 * with RsaEncryptor and is posted to user/userLogin. The host's handleLoginResult gets every
 * reply; on state 1 the user id, avatar and type are also stored in UserManager and the sign-in is
 * reported to analytics. Other taps start third-party OAuth through the host's shareApi, open
 * RegistActivity to register or reset the password, clear an input or toggle the password's
 * visibility.
 */
package com.pelrerio.mobile.android.common.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.activity.RegistActivity;
import com.pelrerio.mobile.android.mall.fragment.BaseLoadingFragment;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.InputValidator;
import com.pelrerio.mobile.android.outsale.util.RsaEncryptor;
import com.pelrerio.mobile.android.outsale.network.networkbean.UserResp;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class PasswordLoginFragment extends BaseLoadingFragment implements View.OnClickListener{

    public EditText usernameEdit;
    private EditText passwordEdit;
    private ImageView usernameDeleteIcon;
    private ImageView textDeleteIcon;
    private TextView loginButton;
    private ImageView lookPasswordIcon;

    private LoginActivity loginActivity;
    /**
     * When true, the next tap on the eye icon shows the password as plain text and sets this to
     * false; when false, the next tap masks it again and sets it to true.
     */
    private boolean passwordVisible = true;

    // 几秒内不能重复多次点击
    private long lastClickTime = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE on the host window blocks screenshots and keeps the window off non-secure
        // displays; it is added to the activity's window and is not cleared in this class.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so layout params on the layout's root element are dropped.
        View rootView = inflater.inflate(R.layout.fragment_password_login,null);
        if(loginActivity == null){
            // The cast throws ClassCastException if the fragment is attached to any activity other
            // than LoginActivity.
            loginActivity = (LoginActivity) getActivity();
        }
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(loginActivity == null){
            loginActivity = (LoginActivity) getActivity();
        }
    }

    private void bindViews(View rootView) {
        rootView.findViewById(R.id.wx_login).setOnClickListener(this);
        rootView.findViewById(R.id.qq_login).setOnClickListener(this);
        rootView.findViewById(R.id.sina_login).setOnClickListener(this);
        rootView.findViewById(R.id.iv_username_delete).setOnClickListener(this);
        rootView.findViewById(R.id.tv_forget).setOnClickListener(this);
        rootView.findViewById(R.id.tv_regist).setOnClickListener(this);

        usernameEdit = (EditText) rootView.findViewById(R.id.et_username);
        passwordEdit = (EditText) rootView.findViewById(R.id.et_psw);
        usernameDeleteIcon = (ImageView) rootView.findViewById(R.id.iv_username_delete);
        textDeleteIcon = (ImageView) rootView.findViewById(R.id.iv_text_delete);
        loginButton = (TextView) rootView.findViewById(R.id.tv_login);
        lookPasswordIcon = (ImageView) rootView.findViewById(R.id.iv_look_psw);
        lookPasswordIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // Installs the text watchers, which use both EditTexts, the clear icons and the login
        // button, so it must run after all of them are found.
        initLoadingDialog();
    }

    private void initLoadingDialog() {
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty password enables the button and shows its clear icon; the colour
                // then depends on the password having at least 6 characters and the username being
                // non-empty. An empty password disables the button and hides the icon.
                if (s.length() >= 1) {

                    loginButton.setClickable(true);
                    loginButton.setEnabled(true);

                    // The clear icon's listener is set here, on the first non-empty input, and set
                    // again on every later change.
                    textDeleteIcon.setOnClickListener(PasswordLoginFragment.this);
                    textDeleteIcon.setVisibility(View.VISIBLE);
                    if (s.length() >= 6
                            && usernameEdit.getText().length() > 0) {
                        loginButton.setTextColor(Color.parseColor(""));

                    } else {
                        loginButton.setTextColor(Color.parseColor(""));
                    }
                } else {
                    loginButton.setTextColor(Color.parseColor(""));
                    loginButton.setClickable(false);
                    loginButton.setEnabled(false);
                    textDeleteIcon.setVisibility(View.GONE);
                }
            }
        });

        usernameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher changes only the button's colour, never whether it is enabled, and
                // tests for a password longer than 6: a 6-character password takes the first
                // colour branch in the password watcher but the else branch here.
                if (s.length() >= 1) {

                    usernameDeleteIcon.setVisibility(View.VISIBLE);
                    usernameDeleteIcon.setOnClickListener(PasswordLoginFragment.this);
                    if ( passwordEdit.getText().length() > 6) {

                        loginButton.setTextColor(Color.parseColor(""));

                    } else {
                        loginButton.setTextColor(Color.parseColor(""));
                    }
                } else {

                    usernameDeleteIcon.setVisibility(View.GONE);
                    loginButton.setTextColor(Color.parseColor(""));
                }
            }
        });
    }

    private void login() {
        // Both values are trimmed, so spaces around the password are removed before it is checked
        // and encrypted.
        final String account = usernameEdit.getText().toString().trim();
        String code = passwordEdit.getText().toString().trim();
        // Both checks are done by the host activity; if either fails, no request is sent and this
        // method does nothing more.
        if (loginActivity.checkAccountInput(account, false)
                && loginActivity.checkCodeOrPhoneInput(code, false)) {
            Map<String, Object> params = new HashMap<>();
            // Only the password is encrypted; the account is sent as phoneNumber unchanged.
            String encryptStr = RsaEncryptor.encryptWithCert(loginActivity, code);
            params.put("phoneNumber", account);
            params.put("password", encryptStr);
            // onError dismisses this progress indicator; onSuccess does not dismiss it itself.
            loginActivity.showCancelProgress();
            ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(),
                    "user/userLogin", loginActivity, params, UserResp.class, new ApiCallback<UserResp>() {
                        @Override
                        public void onError(Exception e, int errorCode) {
                            loginActivity.dismissProgress();
                            Toast.makeText(loginActivity,"",Toast.LENGTH_SHORT).show();
                        }


                        @Override
                        public void onSuccess(UserResp userResp) {
                            // Every reply reaches handleLoginResult with the value 1, before the
                            // state check, so failed logins are passed to it too.
                            loginActivity.handleLoginResult(userResp, 1);
                            if (userResp.getState() == 1) {
                                // Session data is saved only on state 1; the type is stored as a
                                // string.
                                UserManager.getInstance().setUserId(userResp.getUserId());
                                UserManager.getInstance().setAvatar(userResp.getAvatarImage());
                                UserManager.getInstance().setType("" + userResp.getType());
                                // Reports the sign-in to analytics under the trimmed account.
                                MobclickAgent.onProfileSignIn(account);
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        boolean flag;
        switch (v.getId()) {
            case R.id.wx_login:
                // Each third-party button first checks through the host's shareApi that the
                // matching app is installed, then starts OAuth with the host's authListener;
                // otherwise it only shows a toast.
                if (loginActivity.shareApi.isInstall(loginActivity, SHARE_MEDIA.WEIXIN)) {
                    loginActivity.shareApi.doOauthVerify(loginActivity, SHARE_MEDIA.WEIXIN, loginActivity.authListener);
                } else {
                    Toast.makeText(loginActivity, "", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.qq_login:
                if (loginActivity.shareApi.isInstall(loginActivity, SHARE_MEDIA.QQ)) {
                    loginActivity.shareApi.doOauthVerify(loginActivity, SHARE_MEDIA.QQ, loginActivity.authListener);
                } else {
                    Toast.makeText(loginActivity, "", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sina_login:
                if (loginActivity.shareApi.isInstall(loginActivity, SHARE_MEDIA.SINA)) {
                    loginActivity.shareApi.doOauthVerify(loginActivity, SHARE_MEDIA.SINA, loginActivity.authListener);
                } else {
                    Toast.makeText(loginActivity, "", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_regist:
                Intent mIntent = new Intent(loginActivity,
                        RegistActivity.class);
                // RegistActivity gets its mode as a RegistType ordinal under isForgetPsw: REGIST
                // here and FORGET_PASS_WOED for the forget link.
                mIntent.putExtra("isForgetPsw", RegistActivity.RegistType.REGIST.ordinal());
                mIntent.putExtra("jumpUrl", loginActivity.jumpUrl);
                // The typed username is passed on as phoneNum only when it passes isMobileNumber.
                if (InputValidator.isMobileNumber(usernameEdit.getText().toString().trim())) {
                    mIntent.putExtra("phoneNum", usernameEdit.getText().toString().trim());
                }
                startActivity(mIntent);
                break;
            case R.id.tv_forget:
                Intent mIntent2 = new Intent(loginActivity,
                        RegistActivity.class);
                mIntent2.putExtra("isForgetPsw", RegistActivity.RegistType.FORGET_PASS_WOED.ordinal());
                if (InputValidator.isMobileNumber(usernameEdit.getText().toString().trim()))
                    mIntent2.putExtra("phoneNum", usernameEdit.getText().toString().trim());
                mIntent2.putExtra("jumpUrl", loginActivity.jumpUrl);
                startActivity(mIntent2);
                break;
            case R.id.tv_login:
                // A tap within 3000 ms of the previous one is rejected, and the rejected tap also
                // resets the timer, so taps keep being blocked until a 3-second pause. For taps at
                // 0, 2000 and 4000 ms, the first logs in, the second is rejected and moves the
                // timer to 2000, and the third comes 2000 ms after that, so it is rejected too.
                if (System.currentTimeMillis() - lastClickTime < 3000) {
                    lastClickTime = System.currentTimeMillis();
                    Toast.makeText(loginActivity, "您的点击太频繁!", Toast.LENGTH_SHORT).show();
                    // Returning here has the same effect as break, since no code follows the
                    // switch.
                    return;
                } else {
                    lastClickTime = System.currentTimeMillis();
                    login();
                }
                break;
            case R.id.iv_username_delete:
                usernameEdit.setText("");
                break;
            case R.id.iv_look_psw:// 密码是否可见
                // Showing uses plain text input with HideReturnsTransformationMethod; masking sets
                // the visible-password input type but puts back PasswordTransformationMethod, and
                // that transformation is what hides the characters.
                if (passwordVisible) {
                    flag = false;
                    passwordVisible = flag;
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    lookPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.psw_un_look));
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    flag = true;
                    passwordVisible = flag;
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    lookPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.psw_look));
                }
                passwordEdit.postInvalidate();
                // 切换后将EditText光标置于末尾
                CharSequence charSequence = passwordEdit.getText();
                // Selection.setSelection needs a Spannable, so the cursor is moved only when the
                // text is one.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.iv_text_delete:
                // Clearing fires the password watcher, which disables the login button and hides
                // this icon.
                passwordEdit.setText("");
                break;
        }
    }
}
