/*
 * Drives a phone-number screen that serves four flows, registration, password reset, SMS login and
 * binding a phone to a third-party account, picked by the int intent extra "isForgetPsw". The user
 * types a number and taps get-code; checkCaptchaNeeded asks the server whether an image captcha is
 * required, then either shows the captcha dialog or goes straight to requestSmsCode. The serial
 * number returned with the SMS is kept in a field and sent back by verifySmsCode, loginBySms or
 * bindPhoneNumber when the next-step button is tapped, so a code must be sent before that step can
 * succeed. Text watchers switch button states, and a local broadcast receiver lets other screens
 * close this one.
 */
package com.pelrerio.mobile.android.common.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.pelrerio.mobile.android.outsale.poi.OutsaleInfo;
import com.pelrerio.mobile.android.outsale.util.CountdownButton;
import com.pelrerio.mobile.android.outsale.util.InputValidator;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.protocol.common.user.CaptchaResp;
import com.pelrerio.mobile.protocol.common.user.SMSResp;
import com.pelrerio.mobile.android.sns.normalbean.event.ChangTabEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.UpdateMemberPageEvent;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.common.user.CaptchaNeedResp;
import com.pelrerio.mobile.protocol.common.user.SMSVerificationTargetEnum;
import com.pelrerio.mobile.protocol.common.user.UserProfileResp;
import com.pelrerio.mobile.android.outsale.network.networkbean.UserResp;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Regist Page 注册页面
 *
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener{

    private TextView nextStepButton;        //下一步按钮
    private EditText codeInput;             //验证码输入框
    private EditText phoneInput;            //手机号码输入框
    private ImageView clearPhoneButton;     //清除手机号码按钮
    private String smsCode;                 //短信验证码
    private ApiClient apiClient;
    private TextView getCodeButton;         //获取验证码按钮
    private String phoneText;               //获取手机号码
    private String phoneNum;                //传递过来的手机号
    /**
     * Holds an ordinal of RegistType, read as an int extra and compared against ordinal() calls
     * throughout.
     */
    private int pageType;                   //页面的类型，取值为RegistType的序号
    /**
     * Empty until requestSmsCode succeeds; afterwards sent with every verify, login and bind
     * request, so those requests carry whatever serial the last successful send returned.
     */
    private String serialNo = "";           //服务器生成的流水号
    /**
     * Assigned only in showCaptchaDialog, from the dialog's input at the moment it opens; it stays
     * null if the dialog has never been shown.
     */
    private String captchaText;             //需要验证码时 验证码
    /**
     * Set by requestCaptcha and showCaptchaDialog and sent with requestSmsCode; it stays null when
     * no captcha has been fetched.
     */
    private String captchaSerialNo;         //需要验证码时 验证码流水号
    private ImageView captchaImage;         //显示图形验证码的图片
    /**
     * Created on the first successful SMS send and reused for later sends.
     */
    private CountdownButton countdown;      //倒计时的控制类
    private Dialog captchaDialog;           //填写图形验证码的Dialog
    /**
     * Passed both to onPageStart in onResume and to onPageEnd in onPause, so both calls use the
     * same value.
     */
    private int pageId;                     //用于页面统计的参数

    private boolean thirdLogin;             //是否是第三方登录
    private String clickSource="";          //点击来源
    /**
     * Stays at 0 until checkCaptchaNeeded gets a state-1 reply, so a registration whose user never
     * requested a code takes the verify path in onClick.
     */
    private int phoneNumberExist;           //在发送验证码之前，判断手机号是否存在，1为存在，0为不存在
    private int channel;                    //第三方登录的渠道
    /**
     * Set as soon as get-code is tapped, even if validation then fails, and reported by the bind
     * and sign-up analytics calls.
     */
    private boolean codeRequested=false;            //是否请求验证码,用于埋点
    private String jumpUrl;                 //跳转地址
    private  String userId;                 //第三方id

    /**
     * Callers pass these ordinals as ints, so reordering or inserting constants changes what an
     * incoming extra selects and which SMS target is sent.
     */
    public  enum RegistType{
        REGIST,                             //注册
        FORGET_PASS_WOED,                   //忘记密码
        SMS_LOGIN,                          //短信登陆
        BIND_PHONE                          //绑定手机号
    }

    //用来关闭此页面
    private BroadcastReceiver finishReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                // Registered in onCreate for the "RegistFinish" and "ChangeFinish" actions, so
                // another screen can close this one by sending either action through
                // LocalBroadcastManager.
                finish();
        }
    };
    /**
     * Only the exact value "0" makes onLoginSuccess post a ChangTabEvent.
     */
    private String changeTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        // The flag is OR-ed into the window flags, so flags already set stay set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        apiClient = ApiClient.getInstance();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Intent intent = getIntent();
        // With no extra the page defaults to registration. SMS_LOGIN matches none of the branches
        // below and keeps an empty clickSource.
        pageType = intent.getIntExtra("isForgetPsw", RegistType.REGIST.ordinal());
        if(pageType==RegistType.BIND_PHONE.ordinal()){
            clickSource="userExternalLogin";
        }else if(pageType==RegistType.FORGET_PASS_WOED.ordinal()){
            clickSource="userPasswordSet";
        }else if(pageType==RegistType.REGIST.ordinal()){
            clickSource="userRegister";
        }
        thirdLogin=intent.getBooleanExtra("isThirdLogin",false);
        jumpUrl=intent.getStringExtra("jumpUrl");
        // The extra key is spelled "channle" and must match what the sender uses; a missing extra
        // gives channel 0.
        channel=intent.getIntExtra("channle",0);
        phoneNum=intent.getStringExtra("phoneNum");
        userId=intent.getStringExtra("userId");

        // Both actions go to finishReceiver; it must be unregistered in onDestroy to pair with
        // this registration.
        IntentFilter intentFilter=new IntentFilter("RegistFinish");
        intentFilter.addAction("ChangeFinish");
        changeTab=getIntent().getStringExtra("changetab");
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver,intentFilter);

        // initViews runs before setupInputWatchers, so prefilling the phone field does not fire
        // the phone watcher.
        initViews();
        setupInputWatchers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    //初始化view
    private void initViews(){
        ImageView close = (ImageView) findViewById(R.id.iv_close_login);
        RelativeLayout allContain= (RelativeLayout) findViewById(R.id.rl_regist);
        TextView toLogin= (TextView) findViewById(R.id.tv_to_login);
        // The dialog is built here, ahead of any captcha request, so setupImageCodeListener can
        // look up its image view right away.
        captchaDialog = new Dialog(this, R.style.testDialog);
        captchaDialog.setContentView(R.layout.dialog_image);
        toLogin.setOnClickListener(this);

        phoneInput = (EditText) findViewById(R.id.et_phone_number);
        // Runs before the watchers are attached, so a prefilled number does not show the clear
        // button or change the get-code button until the user edits the field.
        phoneInput.setText(phoneNum);
        codeInput = (EditText) findViewById(R.id.et_code);

        getCodeButton = (TextView) findViewById(R.id.tv_code);
        nextStepButton = (TextView) findViewById(R.id.tv_next_step);
        clearPhoneButton = (ImageView) findViewById(R.id.iv_phone_delete);

        TextView registTitle = (TextView) findViewById(R.id.tv_is_regist);
        TextView agreenment = (TextView) findViewById(R.id.tv_net);
        TextView privacy = (TextView) findViewById(R.id.tv_privacy);

        // Hidden by default and shown again only in the registration branch below.
        toLogin.setVisibility(View.GONE);

        // In the password-reset and SMS-login branches the agreement block is set INVISIBLE, so it
        // keeps its layout space. Bind-phone keeps the agreement visible.
        if (pageType == RegistType.FORGET_PASS_WOED.ordinal()) {
            registTitle.setText("忘记密码");
            nextStepButton.setText("下一步");
            //隐藏阅读协议
            allContain.setVisibility(View.INVISIBLE);
        } else if(pageType==RegistType.REGIST.ordinal()){    //注册
            registTitle.setText("注册账号");
            nextStepButton.setText("下一步");
            toLogin.setVisibility(View.VISIBLE);
        }else if(pageType==RegistType.SMS_LOGIN.ordinal()){ //短信登陆
            registTitle.setText("短信登录");
            nextStepButton.setText("登录");
            //隐藏阅读协议
            allContain.setVisibility(View.INVISIBLE);
        }else if(pageType==RegistType.BIND_PHONE.ordinal()){//绑定手机号
            registTitle.setText("绑定手机号");
            nextStepButton.setText("确定");
        }

        close.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        agreenment.setOnClickListener(this);
        privacy.setOnClickListener(this);
        // Must run after captchaDialog has its content view, or the image lookup finds nothing.
        setupImageCodeListener();
    }

    //给图形验证码设置点击事件，点击切换图形验证码
    private void setupImageCodeListener() {
        captchaImage = (ImageView) captchaDialog.findViewById(R.id.iv_image_code);
        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true refreshes only the image and the captcha serial number, leaving the
                // open dialog and its typed text in place.
                requestCaptcha(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // BIND_PHONE sets no value here, so that page reports the field's previous value, 0 on
        // first display.
        if(pageType==RegistType.SMS_LOGIN.ordinal()){
            pageId=1001;
        }else if(pageType==RegistType.REGIST.ordinal()){
            pageId=1003;
        }else if(pageType==RegistType.FORGET_PASS_WOED.ordinal()){
            pageId=1005;
        }
        AnalticUtils.getInstance(this).onPageStart(pageId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalticUtils.getInstance(this).onPageEnd(pageId);
    }
    //监听输入框内容 是否为空
    private void setupInputWatchers() {
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty code enables next step, even when the phone number is invalid;
                // phone validity only picks solid or dimmed text.
                if (s.length() >= 1) {

                    if(InputValidator.isMobileNumber(phoneInput.getText().toString().trim())){
                        nextStepButton.setTextColor(Color.parseColor("#ffffff"));
                    }else{
                        nextStepButton.setTextColor(Color.parseColor("#80ffffff"));
                    }
                    nextStepButton.setClickable(true);
                    nextStepButton.setEnabled(true);
                    // The click listener for next step is attached only here, so until a code has
                    // been typed at least once, tapping the button does nothing.
                    nextStepButton.setOnClickListener(RegistActivity.this);
                } else {
                    //设置button不可用
                    nextStepButton.setTextColor(Color.parseColor("#80ffffff"));
                    nextStepButton.setClickable(false);
                    nextStepButton.setEnabled(false);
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
                // This watcher only recolors next step and never enables or disables it; that is
                // left to the code watcher.
                if (s.length() > 0) {
                    // Solid text needs both a non-empty code and a valid number; for example, a
                    // valid number with an empty code stays dimmed.
                    if(codeInput.getText().toString().trim().length()>0&&InputValidator.isMobileNumber(s.toString().trim())) {
                        nextStepButton.setTextColor(Color.parseColor("#ffffff"));
                    }else{
                        nextStepButton.setTextColor(Color.parseColor("#80ffffff"));
                    }
                    clearPhoneButton.setVisibility(View.VISIBLE);

                    clearPhoneButton.setOnClickListener(RegistActivity.this);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                    nextStepButton.setTextColor(Color.parseColor("#80ffffff"));
                }


                // The check uses the raw, untrimmed length, so exactly 11 characters are needed;
                // 10 digits, or 11 digits plus a trailing space, leave get-code grey and not
                // clickable.
                if (s.length()==11) {
                    //设置button可用
                    getCodeButton.setTextColor(Color.parseColor("#E94715"));
                    getCodeButton.setClickable(true);

                } else {
                    //设置button不可用
                    getCodeButton.setTextColor(Color.parseColor("#999999"));
                    getCodeButton.setClickable(false);
                }

            }
        });
    }

    /**
     * 发起获取验证码的网络请求
     *
     * @param phoneNumber 用户手机号
     * @param captchaCode 图形验证码
     */
    private void requestSmsCode(final String phoneNumber, String captchaCode) {
        Map<String, String> params = new HashMap<String, String>();
        // Stays empty if pageType matches no constant, and is then sent as an empty target.
        String target = "";
        if (pageType == RegistType.FORGET_PASS_WOED.ordinal()) {
            target = SMSVerificationTargetEnum.SETPASSWORD.ordinal() + "";
        } else if (pageType == RegistType.REGIST.ordinal()) {
            target = SMSVerificationTargetEnum.REGISTER.ordinal() + "";
        } else if (pageType == RegistType.SMS_LOGIN.ordinal()) {
            target = SMSVerificationTargetEnum.LOGIN.ordinal() + "";
        } else if (pageType == RegistType.BIND_PHONE.ordinal()) {
            target = SMSVerificationTargetEnum.BINDING_PHONE.ordinal() + "";
        }
        params.put("target", target);
        params.put("phoneNumber", phoneNumber);
        // Null when no captcha was fetched for this send.
        params.put("captchaSerialNo", captchaSerialNo);
        params.put("captcha", captchaCode);
        params.put("clickSource",clickSource);
        showProgress();
        apiClient.postParams(HostType.MEMBER_HOST.ordinal(), "sms/smsCodeForNew", this, params, SMSResp.class, new ApiCallback<SMSResp>() {
            @Override
            public void onSuccess(SMSResp data) {
                dismissProgress();
                int state = data.getState();
                String msg = data.getMsg();
                // A state of 1 starts the countdown, closes the captcha dialog and stores the
                // serial. A state of 0 shows the server message, and any other state does nothing
                // beyond hiding the progress.
                if (state == 1) {
                    // Creating the countdown once keeps repeated sends on the same controller
                    // bound to getCodeButton.
                    if (countdown == null) {
                        countdown = new CountdownButton(getCodeButton, "#E94715");
                    }
                    countdown.startSixtySecondCountdown();
                    if(captchaDialog!=null){
                        captchaDialog.dismiss();
                    }
                    Toast.makeText(RegistActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    // The verify, login and bind requests read this value later, so it must be
                    // saved before the user can go on.
                    RegistActivity.this.serialNo = data.getSerialNo();

                } else if (state == 0) {
                    Toast.makeText(RegistActivity.this,data.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception e, int statusCode) {
                dismissProgress();
            }
        });
    }

    //验证短信验证码接口
    private void verifySmsCode(final String smsCode, final String phoneNumber, String target) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("target", target);
        params.put("smsCode", smsCode);
        params.put("phoneNumber", phoneNumber);
        // Sends the serial saved by the last successful requestSmsCode, or "" if none succeeded.
        params.put("serialNo", this.serialNo);
        params.put("clickSource",clickSource);
        showProgress();
        apiClient.postParams(HostType.MEMBER_HOST.ordinal(), "sms/smsCodeVerification", this, params, SMSResp.class, new ApiCallback<SMSResp>() {
            @Override
            public void onSuccess(SMSResp data) {
                dismissProgress();
                String errorCode = data.getErrorCode();
                // The next screen opens only when state is 1 and the error code equals "0000";
                // state 1 with any other code does nothing visible.
                if (data.getState() == 1) {
                    if ("0000".equals(errorCode)) {
                        //成功，进入下一个页面
                        Intent intent = new Intent(RegistActivity.this, SetPswActivity.class);
                        if(!TextUtils.isEmpty(jumpUrl)){
                            intent.putExtra("jumpUrl",jumpUrl);
                        }
                        intent.putExtra("smsCode",smsCode);
                        intent.putExtra("phoneNum",phoneNumber);
                        // The same key that arrives here as an int is sent on as a boolean: true
                        // only for password reset.
                        intent.putExtra("isForgetPsw",pageType==RegistType.FORGET_PASS_WOED.ordinal());
                        intent.putExtra("serialNo", RegistActivity.this.serialNo);
                        if(pageType==RegistType.REGIST.ordinal()){
                            // Logs the event only for registration, just before leaving for
                            // SetPswActivity.
                            AnalticUtils.getInstance(RegistActivity.this).onEvent(10031001,null);
                        }
                        RegistActivity.this.startActivity(intent);
                    }

                } else {
                    Toast.makeText(RegistActivity.this,data.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception e, int statusCode) {
                dismissProgress();
            }
        });
    }

    /**
     * 短信登陆,并跳转到主页面
     * @param smsCode           短信验证码
     * @param phoneNumber       手机号码
     */
    private void loginBySms(final String smsCode, final String phoneNumber){
        Map<String,String> params=new HashMap<String, String>();
        params.put("phoneNumber",phoneNumber);
        params.put("smsCode",smsCode);
        params.put("serialNo",serialNo);
        showProgress();
        // On success the progress is dismissed inside onLoginSuccess, not in this callback.
        apiClient.postParams(HostType.MEMBER_HOST.ordinal(), "user/userLoginBySms", this, params, UserResp.class, new ApiCallback<UserResp>() {
            @Override
            public void onSuccess(UserResp data) {
                onLoginSuccess(data);
            }
            @Override
            public void onError(Exception e, int errorCode) {
                Toast.makeText(RegistActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                dismissProgress();
            }
        });
    }

    //短信登陆成功之后,保存信息
    public void onLoginSuccess(UserResp response){
        dismissProgress();
        if(response.getState()==1){
            //记录用户信息
            UserManager.getInstance().setUserId(response.getUserId());
            UserManager.getInstance().setUserLogo(response.getAvatarImage());
            // An empty user name is stored as a fixed placeholder nickname.
            UserManager.getInstance().setUserNackName(TextUtils.isEmpty(response.getUserName())?"示例会员":response.getUserName());
            UserManager.getInstance().setUserLevel(""+response.getType());
            Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
            AnalticUtils.getInstance(this).trackLogin(0,0,response.getUserId());
            OutsalePreferences preferences = MyApplication.getOutsaleHelper();
            preferences.setLogin(true);
            preferences.commit();
            Intent intent=new Intent("LoginSuccess");
            // When jumpUrl contains "toEnrollSnsActivity" the broadcast carries tag "voucher" and
            // the URL, and no jump follows. For any other non-empty URL the broadcast has no
            // extras and jumpToUrl opens the URL. An empty URL gives neither.
            if(!TextUtils.isEmpty(jumpUrl)&&jumpUrl.contains("toEnrollSnsActivity")){
                intent.putExtra("tag", "voucher");
                intent.putExtra("jumpUrl",jumpUrl);
            }
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
            if (!TextUtils.isEmpty(jumpUrl)&&!jumpUrl.contains("toEnrollSnsActivity")) {
                JumpUtils.jumpToUrl(this, jumpUrl,"");
            }
            Intent resultIntent=new Intent();
            resultIntent.putExtra("islogin", true);
            // The caller receives result code 1 with "islogin" set to true.
            setResult(1,resultIntent);
            EventBus.getDefault().post(new UpdateMemberPageEvent());
            // Only the exact value "0" posts the tab-change event; null or any other value skips
            // it.
            if(!TextUtils.isEmpty(changeTab)&&changeTab.equals("0")){
                EventBus.getDefault().post(new ChangTabEvent());
            }
            finish();
        }else{
            Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
        }
    }

    //判断是否需要图形验证码
    private void checkCaptchaNeeded(final String phoneNumber) {
        showCancelProgress();
        Map<String, String> params = new HashMap<String, String>();
        params.put("phoneNumber", phoneNumber);
        params.put("clickSource",clickSource);
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "sms/isNeedCaptcha", this, params, CaptchaNeedResp.class, new ApiCallback<CaptchaNeedResp>() {
            @Override
            public void onSuccess(CaptchaNeedResp data) {
                dismissProgress();
                if (data.getState() == 1) {
                    // Saved for onClick, where it decides whether registration verifies the code
                    // or logs in directly.
                    phoneNumberExist=data.getPhoneNumberExist();
                    //对是否需要图形验证码做出判断
                    if(pageType==RegistType.FORGET_PASS_WOED.ordinal()&&phoneNumberExist==0){
                        ThreadUtil.showToast(RegistActivity.this,"手机号未注册");
                    }else{
                        // A value of 1 opens the captcha dialog, whose confirm button then sends
                        // the SMS. Any other value sends right away, passing captchaText as it
                        // stands.
                        if(data.getIsNeedCaptcha() == 1){
                            requestCaptcha(false);
                        }else{
                            // Reads the phone field again, not the phoneNumber argument, so any
                            // edit made while the check was in flight is used.
                            requestSmsCode(phoneInput.getText().toString().trim(), captchaText);
                        }
                    }

                }else{
                    ThreadUtil.showToast(RegistActivity.this,data.getMsg());
                }

            }
            @Override
            public void onError(Exception e, int statusCode) {
                dismissProgress();
                ThreadUtil.showToast(RegistActivity.this,"网络错误");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the close, login, agreement, privacy, clear, get-code and next-step views
        // registered in initViews and the watchers.
        switch (v.getId()) {
            case R.id.tv_net: {         //查看《用户注册协议》
                OutsaleInfo outsaleInfo = MyApplication.getOutsaleHelper().getAppConfigBean();
                if(outsaleInfo!=null)
                    outsaleInfo.getAddress();
                //启动显示用户协议页面
                try {
                    // Any exception here, such as a missing config bean, is printed and swallowed,
                    // so the tap simply does nothing.
                    JumpUtils.jumpToUrl(this, MyApplication.getOutsaleHelper().getAppConfigBean().getPhone(),"用户注册协议");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.tv_privacy:           //查看《免责说明》
                //启动显示免责说明页面
                try {
                    JumpUtils.jumpToUrl(this, MyApplication.getOutsaleHelper().getAppConfigBean().getAddress(),"免责说明");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_phone_delete:      //清除手机号码输入框内容
                // Clearing fires the phone watcher, which hides this button and greys out
                // get-code.
                phoneInput.setText("");
                break;
            case R.id.tv_code:
                codeRequested=true;
                phoneText = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phoneText)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (!InputValidator.isMobileNumber(phoneText)) {
                    Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                } else {
                    // Only a non-empty, valid number reaches the server check, which leads on to
                    // the captcha or the SMS send.
                    checkCaptchaNeeded(phoneText);
                }

                break;
            case R.id.iv_close_login:
            case R.id.tv_to_login:
                // Both close and go-to-login report an abandoned bind (true, false) before
                // finishing; other page types just finish.
                if (pageType == RegistType.BIND_PHONE.ordinal()) {
                    AnalticUtils.getInstance(this).trackV2ThirdLoginBind("",
                            phoneInput.getText().toString().trim(), codeRequested,
                            !TextUtils.isEmpty(codeInput.getText().toString().trim()), !TextUtils.isEmpty(phoneInput.getText().toString().trim()),
                            true, false);
                }
                finish();
                break;
            case R.id.tv_next_step:  //下一步
                phoneText = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phoneText)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (!InputValidator.isMobileNumber(phoneText)) {
                    Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                } else {
                    // The code is not checked for emptiness here, since this listener is only
                    // attached after the code field has held text.
                    smsCode=codeInput.getText().toString().trim();
                    phoneText = phoneInput.getText().toString().trim();
                    if (pageType == RegistType.SMS_LOGIN.ordinal()) {  //短信登陆
                        loginBySms(smsCode,phoneText);
                    } else {
                        if(pageType == RegistType.REGIST.ordinal()){         //注册
                            // 0 means the number is unregistered or was never checked, so the code
                            // is verified for registration; otherwise the code is used to log in
                            // directly.
                            if(phoneNumberExist == 0){
                                verifySmsCode(smsCode, phoneText,SMSVerificationTargetEnum.REGISTER.ordinal()+"");
                            }else{
                                loginBySms(smsCode,phoneText);   //注册时，如果手机号存在，就直接登陆
                            }
                        }else if(pageType==RegistType.FORGET_PASS_WOED.ordinal()){    //忘记密码
                            verifySmsCode(smsCode, phoneText,SMSVerificationTargetEnum.SETPASSWORD.ordinal()+"");
                        }else if(pageType==RegistType.BIND_PHONE.ordinal()){        //绑定手机号码
                            bindPhoneNumber(smsCode,phoneText);
                        }

                    }
                }
                break;
            default:
                break;
        }
    }

    //绑定手机号
    private void bindPhoneNumber(String smsCode, final String value) {
        // value is the phone number. userId is added only when the intent supplied a non-empty
        // one.
        Map<String,String> params=new HashMap<String,String>();
        params.put("smsCode",smsCode);
        params.put("serialNo",serialNo);
        if(!TextUtils.isEmpty(userId)){
            params.put("userId",userId);
        }
        params.put("clickSource",clickSource);
        params.put("value",value);
        showCancelProgress();
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "userProfile/thirdPartyUserBindPhone", this, params, UserProfileResp.class, new ApiCallback<UserProfileResp>() {
            @Override
            public void onSuccess(UserProfileResp data) {
                dismissProgress();
                if(data.getState()==1){
                    Toast.makeText(RegistActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                    // Only third-party login stores the returned id and logo, marks the user
                    // logged in and sends the broadcasts. Either way success is logged and the
                    // page finishes.
                    if(thirdLogin) {
                        UserManager.getInstance().setUserId(data.getId());
                        UserManager.getInstance().setUserLogo(data.getLogo());
                        AnalticUtils.getInstance(RegistActivity.this).trackBindPhoneChannle(channel);
                        OutsalePreferences preferences = MyApplication.getOutsaleHelper();
                        preferences.setLogin(true);
                        preferences.commit();
                        Intent intent = new Intent("LoginSuccess");
                        intent.putExtra("phoneNumber",value);
                        //设置绑定成功的结果码
                        RegistActivity.this.setResult(525,intent);
                        Intent intent2=new Intent("bindsuccess");
                        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent2);
                    }
                    // The last two flags are false and true on success; the failure paths below
                    // pass false and false.
                    AnalticUtils.getInstance(RegistActivity.this).trackV2ThirdLoginBind(data.getId(),phoneInput.getText().toString().trim(),
                            codeRequested,!TextUtils.isEmpty(codeInput.getText().toString().trim()),
                            !TextUtils.isEmpty(phoneInput.getText().toString().trim()),false,true);
                    finish();
                }else{
                    AnalticUtils.getInstance(RegistActivity.this).trackV2ThirdLoginBind("",phoneInput.getText().toString().trim(),
                            codeRequested,!TextUtils.isEmpty(codeInput.getText().toString().trim()),
                            !TextUtils.isEmpty(phoneInput.getText().toString().trim()),false,false);
                    Toast.makeText(RegistActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception e, int statusCode) {
                dismissProgress();
                Toast.makeText(RegistActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
                AnalticUtils.getInstance(RegistActivity.this).trackV2ThirdLoginBind("",phoneInput.getText().toString().trim(),
                        codeRequested,!TextUtils.isEmpty(codeInput.getText().toString().trim()),
                        !TextUtils.isEmpty(phoneInput.getText().toString().trim()),false,false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes the activity, yet the views can still be read for the
        // analytics below.
        super.onBackPressed();
        if (pageType == RegistType.BIND_PHONE.ordinal()) {
            AnalticUtils.getInstance(this).trackV2ThirdLoginBind("",
                    phoneInput.getText().toString().trim(), codeRequested,
                    !TextUtils.isEmpty(codeInput.getText().toString().trim()), !TextUtils.isEmpty(phoneInput.getText().toString().trim()),
                    true, false);
        } else if (pageType == RegistType.REGIST.ordinal()) {
            AnalticUtils.getInstance(this).trackV2SignUp("",
                    phoneInput.getText().toString().trim(), codeRequested,
                    !TextUtils.isEmpty(codeInput.getText().toString().trim()), !TextUtils.isEmpty(phoneInput.getText().toString().trim()),
                    true, false, false);
        }

    }


    /**
     * 获取图形验证码
     *
     * @param isResetImage 为true时只刷新对话框中的图片，否则展示图形验证码对话框
     */
    public void requestCaptcha(final boolean isResetImage) {
        // No parameters are posted. The response supplies both the image URL and the captcha
        // serial number.
        showProgress();
        apiClient.postParams(HostType.MEMBER_HOST.ordinal(), "captcha/captcha", this, null, CaptchaResp.class, new ApiCallback<CaptchaResp>() {
            @Override
            public void onSuccess(CaptchaResp data) {
                dismissProgress();
                if (data != null && data.getState() == 1) {
                    // The serial is replaced even when only the image is refreshed, so the next
                    // SMS request matches the image on screen.
                    captchaSerialNo=data.getSerialNo();
                    // True refreshes the image in the existing dialog; false, or a null dialog,
                    // builds and shows the dialog through showCaptchaDialog.
                    if(isResetImage&&captchaDialog!=null){
                        if (captchaDialog != null&&!TextUtils.isEmpty(data.getImage())) {
                            Picasso.with(RegistActivity.this).load(data.getImage()).into(captchaImage);
                        }
                    }else{
                        showCaptchaDialog(data);
                    }

                }else{
                    // A null response shows nothing; a failed state shows the server message.
                    if(data!=null){
                        ThreadUtil.showToast(RegistActivity.this,data.getMsg());
                    }
                }
            }

            @Override
            public void onError(Exception e, int statusCode) {
                dismissProgress();
            }
        });
    }

    // 展示图形验证码的dialog并设置点击事件监听
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showCaptchaDialog(CaptchaResp data) {
        if (captchaDialog == null) {
            captchaDialog = new Dialog(this, R.style.testDialog);
            captchaDialog.setContentView(R.layout.dialog_image);
        }
        if(captchaDialog!=null) {
            // On these versions the dialog is shown only while the activity is not destroyed,
            // since the reply can arrive after the page has closed.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if(!isDestroyed()){
                    captchaDialog.show();
                }
            }else {
                captchaDialog.show();
            }
        }
        final EditText imageCodeInput= (EditText)captchaDialog.findViewById(R.id.et_imag);
        // Read as soon as the dialog opens, so it holds whatever text the field still has from an
        // earlier showing.
        captchaText=imageCodeInput.getText().toString().trim();

        final ImageView clearTextButton = (ImageView) captchaDialog.findViewById(R.id.iv_text_delete);
        if(!TextUtils.isEmpty(data.getImage())) {
            Picasso.with(this).load(data.getImage()).into(captchaImage);
        }
        captchaDialog.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captchaDialog.dismiss();
            }
        });
        // Saved again here so the confirm button sends the serial that belongs to this image.
        captchaSerialNo = data.getSerialNo();

        captchaDialog.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phoneText = phoneInput.getText().toString().trim();
                // The SMS request reads the captcha input live; the dialog stays open unless the
                // send returns state 1.
                requestSmsCode(phoneText,imageCodeInput.getText().toString().trim());
            }
        });
        imageCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear icon appears only while the captcha input has text, and tapping it
                // empties the field, which hides the icon again.
                if(!TextUtils.isEmpty(s)){
                    clearTextButton.setVisibility(View.VISIBLE);
                    clearTextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageCodeInput.setText("");
                        }
                    });
                }else{
                    clearTextButton.setVisibility(View.GONE);
                }
            }
        });
    }
}
