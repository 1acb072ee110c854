/*
 * Drives phone-number login by SMS code. Typing in the number and code fields recolours the
 * buttons. Tapping send-code validates the number and asks the member host whether an image
 * captcha is needed. If it is, a captcha dialog opens first; either way the SMS code is then
 * requested and a 60-second countdown starts. The SMS serial number and the phoneNumberExist flag
 * are kept in fields for the login tap, which picks the login or the no-password registration
 * endpoint. Social buttons hand off to the host LoginActivity's share API.
 */
package com.pelrerio.mobile.android.common.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.CountdownButton;
import com.pelrerio.mobile.android.outsale.util.InputValidator;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.protocol.common.user.CaptchaNeedResp;
import com.pelrerio.mobile.protocol.common.user.CaptchaResp;
import com.pelrerio.mobile.protocol.common.user.SMSResp;
import com.pelrerio.mobile.protocol.common.user.SMSVerificationTargetEnum;
import com.pelrerio.mobile.android.outsale.network.networkbean.UserResp;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A single onClick, switching on the view id, serves every button in the layout.
 */
public class SmsLoginFragment extends BaseLoadingFragment implements OnClickListener {

	private ImageView clearButton;
	private TextView loginButton;
	private TextView sendCodeButton;
	/**
	 * Public so other code can read the inputs; usernameEdit holds the phone number and
	 * passwordEdit holds the SMS code, not a password.
	 */
	public EditText usernameEdit;
	public EditText passwordEdit;

	/**
	 * Cast from getActivity(), so the fragment only works inside a LoginActivity; it relies on
	 * that activity's progress, validation, login-result and share members.
	 */
	private LoginActivity activity;
	private String phoneNumber;
	private String jumpUrl;
	private String changeTab;
	private CountdownButton countdown;
	/**
	 * 验证码窗口
	 */
	private Dialog captchaDialog;
	/**
	 * Set whenever a captcha image is fetched and sent with the SMS request, so the server can
	 * pair the typed text with the image; stays null when no captcha was needed.
	 */
	private String captchaSerialNo;

	private String captchaText;	// 图片验证码
	/**
	 * Taken from a successful SMS response and sent as serialNo on login; null until a send
	 * succeeds.
	 */
	private String smsSerialNo;

	private ImageView captchaImage;
	// 1-已注册进行登录；其他-注册新用户
	private int phoneNumberExist = -1;

	/**
	 * Set true on every send-code tap and never reset in this class.
	 */
	public boolean sendCodeClicked = false;

	/**
	 * Epoch milliseconds of the last login tap; starting at 0 makes the first tap always pass the
	 * 3000 ms throttle.
	 */
	private long lastClickTime = 0;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Secure flag on the host window blocks screenshots while the code is entered; it is set
		// on the activity's window, so it persists after this fragment goes.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_sms_login, null);
		if (activity == null) activity = (LoginActivity) getActivity();
		// Arguments are required: without them the getString calls below throw a
		// NullPointerException.
		Bundle bundle = getArguments();
		jumpUrl = bundle.getString("jumpUrl");
		// Note the lowercase key "changetab", unlike the camel-case "jumpUrl".
		changeTab = bundle.getString("changetab");
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (activity == null) activity = (LoginActivity) getActivity();
	}

	private void initViews(View v) {
		// The captcha dialog is built once per view and reused; initLoadingDialog and
		// showCaptchaDialog look up its child views.
		captchaDialog = new Dialog(activity, R.style.testDialog);
		captchaDialog.setContentView(R.layout.dialog_image);
		v.findViewById(R.id.wx_login).setOnClickListener(this);
		v.findViewById(R.id.qq_login).setOnClickListener(this);
		v.findViewById(R.id.sina_login).setOnClickListener(this);
		v.findViewById(R.id.tv_code).setOnClickListener(this);
		v.findViewById(R.id.iv_username_delete).setOnClickListener(this);
		v.findViewById(R.id.tv_regist).setOnClickListener(this);
		sendCodeButton = (TextView) v.findViewById(R.id.tv_code);
		usernameEdit = (EditText) v.findViewById(R.id.et_username);
		passwordEdit = (EditText) v.findViewById(R.id.et_psw);
		clearButton = (ImageView) v.findViewById(R.id.iv_username_delete);
		loginButton = (TextView) v.findViewById(R.id.tv_login);
		loginButton.setOnClickListener(this);
		addTextWatchers();
		initLoadingDialog();
	}

	private void initLoadingDialog() {
		// Tapping the image calls requestCaptcha(true), which only reloads the picture and serial
		// into the already open dialog.
		captchaImage = (ImageView) captchaDialog.findViewById(R.id.iv_image_code);
		captchaImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重新获取验证码
				requestCaptcha(true);
			}
		});
	}

	private void addTextWatchers() {
		usernameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The login button shows full white only when a code is typed and the number
				// passes InputValidator; otherwise it shows at 50% alpha (#80). The colour is only
				// a cue: the login tap rechecks both inputs.
				if (s.length() >= 1) {
					clearButton.setVisibility(View.VISIBLE);
					clearButton.setOnClickListener(SmsLoginFragment.this);
					if (passwordEdit.getText().length() > 0 && InputValidator.isMobileNumber(s.toString().trim())) {
						loginButton.setTextColor(Color.parseColor("#ffffff"));
					} else {
						loginButton.setTextColor(Color.parseColor("#80ffffff"));
					}
				} else {
					clearButton.setVisibility(View.GONE);
					loginButton.setTextColor(Color.parseColor("#80ffffff"));
				}
				// Send-code is highlighted at exactly 11 characters, whatever they are; the real
				// format check happens on tap.
				if (s.length() == 11) {
					sendCodeButton.setTextColor(Color.parseColor("#E94715"));
				} else {
					sendCodeButton.setTextColor(Color.parseColor("#999999"));
				}
			}
		});
		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() >= 1) {
					// Enabled once any code is typed; emptying the field only dims the colour and
					// does not disable it again.
					loginButton.setClickable(true);
					loginButton.setEnabled(true);
					if (InputValidator.isMobileNumber(usernameEdit.getText().toString().trim())) {
						loginButton.setTextColor(Color.parseColor("#ffffff"));
					} else {
						loginButton.setTextColor(Color.parseColor("#80ffffff"));
					}
				} else {
					loginButton.setTextColor(Color.parseColor("#80ffffff"));
				}
			}
		});
	}

	/**
	 * 发送短信验证码
	 * @param phoneNumber 手机号
	 * @param captchaText 图片验证码
	 */
	private void sendSmsCode(String phoneNumber, String captchaText) {

		Map<String, String> params = new HashMap<>();
		// The target is sent as the LOGIN enum ordinal in string form; when no captcha was needed,
		// captcha is "" and captchaSerialNo may be null.
		params.put("target", "" + SMSVerificationTargetEnum.LOGIN.ordinal());
		params.put("phoneNumber", phoneNumber);
		params.put("captchaSerialNo", captchaSerialNo);
		params.put("captcha", captchaText);
		params.put("clickSource", "loginbysms");
		activity.showCancelProgress();
		ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "sms/smsCodeForNew", activity, params, SMSResp.class, new ApiCallback<SMSResp>() {
			@Override
			public void onError(Exception e, int errorCode) {
				activity.dismissProgress();
			}

			@Override
			public void onSuccess(SMSResp result) {
				activity.dismissProgress();
				int state = result.getState();
				String msg = result.getMsg();
				// State 1 means sent, and state 0 shows the server message; any other state is
				// ignored with no feedback.
				if (state == 1) {
					// 启动倒计时
					if (countdown == null) {
						// Created lazily once and reused, so later sends restart the same
						// countdown on the same button.
						countdown = new CountdownButton(sendCodeButton, "#E94715");
					}
					countdown.startSixtySecondCountdown();
					// 关闭图片验证码窗口
					if (captchaDialog != null) {
						captchaDialog.dismiss();
					}
					Toast.makeText(activity, "验证码已发送", Toast.LENGTH_SHORT).show();
					smsSerialNo = result.getSerialNo();
				} else if (state == 0) {
					Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	/**
	 * 请求并获取图片验证码
	 */
	public void requestCaptcha(final boolean show) {
		// With show true, an open dialog just gets a fresh image; with show false (the first
		// fetch, from checkCaptchaNeeded), showCaptchaDialog opens and wires the dialog.
		activity.showCancelProgress();
		ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "captcha/captcha", activity, null, CaptchaResp.class,
				new ApiCallback<CaptchaResp>() {
					@Override
					public void onError(Exception e, int errorCode) {
						activity.dismissProgress();
					}

					@Override
					public void onSuccess(CaptchaResp result) {
						activity.dismissProgress();
						if (result != null && result.getState() == 1) {
							// Replaced on every fetch so the SMS request always carries the serial
							// of the image last shown.
							captchaSerialNo = result.getSerialNo();
							if (show && captchaDialog != null) {
								if (captchaDialog != null && !TextUtils.isEmpty(result.getImage()))
									Picasso.with(activity).load(result.getImage()).into(captchaImage);
							} else {
								showCaptchaDialog(result);
							}
						} else {
							ThreadUtil.showToast(activity, result.getMsg());
						}
					}

				});
	}

	@TargetApi(21)
	private void showCaptchaDialog(CaptchaResp result) {
		if (captchaDialog != null) {
			// Activity.isDestroyed exists only from API 17, so older devices show the dialog
			// without the check; showing a dialog on a destroyed activity fails with a window
			// token error.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (!activity.isDestroyed()) {
					captchaDialog.show();
				}
			} else {
				captchaDialog.show();
			}
		}
		// Kept final so the confirm and clear listeners below read this field's text when they
		// run.
		final EditText captchaEdit = (EditText) captchaDialog.findViewById(R.id.et_imag);
		captchaText = captchaEdit.getText().toString().trim();
		if (!captchaDialog.isShowing() && isAdded()) {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 200);
		}

		final ImageView clearCaptchaButton = (ImageView) captchaDialog.findViewById(R.id.iv_text_delete);
		if (!TextUtils.isEmpty(result.getImage())) {
			Picasso.with(activity).load(result.getImage()).into(captchaImage);
		}
		// setOnClickListener replaces any earlier listener, so repeated dialog openings leave one
		// cancel and one confirm handler each.
		captchaDialog.findViewById(R.id.cancel_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				captchaDialog.dismiss();
			}
		});
		captchaSerialNo = result.getSerialNo();
		// Confirm rereads the phone field at tap time, so an edit made after validation is what
		// gets sent, together with the typed captcha.
		captchaDialog.findViewById(R.id.confirm_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				phoneNumber = usernameEdit.getText().toString().trim();
				// 发送手机验证码
				sendSmsCode(phoneNumber, captchaEdit.getText().toString().trim());
			}
		});
		captchaEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// The clear icon appears only while the captcha field has text, and tapping it
				// empties the field.
				if (!TextUtils.isEmpty(arg0)) {
					clearCaptchaButton.setVisibility(View.VISIBLE);
					clearCaptchaButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							captchaEdit.setText("");
						}
					});
				} else {
					clearCaptchaButton.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 发送登录请求
	 * @param smsCode
	 * @param phoneNumber
	 */
	private void loginOrRegisterBySms(String smsCode, String phoneNumber, boolean islogin) {

		Map<String, String> params = new HashMap<>();
		params.put("phoneNumber", phoneNumber);
		params.put("smsCode", smsCode);
		// Must come from a prior successful sendSmsCode; without one the server receives a null
		// serial.
		params.put("serialNo", smsSerialNo);
		params.put("clickSource", "loginbysms");
		String url = "";
		// phoneNumberExist 1 logs in; any other value, including the initial -1 when no check has
		// run, registers the number without a password.
		url = islogin ? "user/userLoginBySms" : "user/userRegisterNoPassword";
		activity.showCancelProgress();
		ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), url, activity, params, UserResp.class, new ApiCallback<UserResp>() {
			@Override
			public void onError(Exception e, int errorCode) {
				Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
				activity.dismissProgress();
			}

			@Override
			public void onSuccess(UserResp userResp) {
				// Progress is not dismissed here; the response goes to
				// LoginActivity.handleLoginResult with 0 as the second argument.
				activity.handleLoginResult(userResp, 0);
			}

		});
	}

	/**
	 * 判断是否需要图片验证码
	 */
	private void checkCaptchaNeeded(String phoneNumber, String source) {
		activity.showCancelProgress();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNumber", phoneNumber);
		params.put("clickSource", source);
		ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "sms/isNeedCaptcha", activity, params, CaptchaNeedResp.class,
				new ApiCallback<CaptchaNeedResp>() {
					@Override
					public void onError(Exception e, int errorCode) {
						activity.dismissProgress();
						ThreadUtil.showToast(activity, "网络错误");
					}

					@Override
					public void onSuccess(CaptchaNeedResp result) {
						activity.dismissProgress();
						// On state 1, a captcha requirement of 1 opens the captcha flow; otherwise
						// the SMS is requested at once with an empty captcha.
						if (result.getState() == 1) {
							// 1-需要图片验证码
							if (result.getIsNeedCaptcha() == 1) {
								requestCaptcha(false);
							} else {
								// 无图形验证码，直接发送验证码
								sendSmsCode(usernameEdit.getText().toString().trim(), "");
							}
							// phoneNumberExist值：1-已注册
							phoneNumberExist = result.getPhoneNumberExist();
						} else {
							ThreadUtil.showToast(activity, result.getMsg());
						}
					}
				});
	}

	/**
	 * Created with the fragment and cancelled in onDestroy, which stops its background thread.
	 */
	Timer timer = new Timer();

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 获取短信验证码
			case R.id.tv_code:
				sendCodeClicked = true;
				phoneNumber = usernameEdit.getText().toString().trim();
				// Checks run from empty to format, and each failure toasts and returns before any
				// network call.
				if (TextUtils.isEmpty(phoneNumber)) {
					Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!InputValidator.isMobileNumber(phoneNumber)) {
					Toast.makeText(activity, "手机号格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}
				checkCaptchaNeeded(phoneNumber, "loginbysms");
				break;
			case R.id.iv_username_delete:
				usernameEdit.setText("");
				break;
			case R.id.tv_regist:
				Intent intent = new Intent(activity, RegistActivity.class);
				// The registration screen gets the REGIST ordinal under the isForgetPsw key; the
				// phone number is prefilled only when it is valid, and jumpUrl comes from the
				// activity, not this fragment's field.
				intent.putExtra("isForgetPsw", RegistActivity.RegistType.REGIST.ordinal());
				String sph = usernameEdit.getText().toString().trim();
				if (InputValidator.isMobileNumber(sph)) {
					intent.putExtra("phoneNum", usernameEdit.getText().toString().trim());
				}
				intent.putExtra("jumpUrl", activity.jumpUrl);
				startActivity(intent);

				break;
			// 微信登陆
			case R.id.wx_login:
				// Each social button starts OAuth through the activity's share API with its
				// authListener, or shows a toast when the client app is not installed.
				if (activity.shareApi.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
					activity.shareApi.doOauthVerify(activity, SHARE_MEDIA.WEIXIN, activity.authListener);
				} else {
					Toast.makeText(activity, "请安装微信客户端", Toast.LENGTH_SHORT).show();
				}
				break;

			// qq登录
			case R.id.qq_login:
				if (activity.shareApi.isInstall(activity, SHARE_MEDIA.QQ)) {
					activity.shareApi.doOauthVerify(activity, SHARE_MEDIA.QQ, activity.authListener);
				} else {
					Toast.makeText(activity, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
				}
				break;
			// 新浪微博登录
			case R.id.sina_login:
				if (activity.shareApi.isInstall(activity, SHARE_MEDIA.SINA)) {
					activity.shareApi.doOauthVerify(activity, SHARE_MEDIA.SINA, activity.authListener);
				} else {
					Toast.makeText(activity, "请安装新浪微博客户端", Toast.LENGTH_SHORT).show();
				}
				break;
			// 登录按钮
			case R.id.tv_login:
				long currentTime = System.currentTimeMillis();
				long clickInterval = currentTime - lastClickTime;
				// A rejected tap also resets lastClickTime, so 3000 ms of quiet is needed.
				// Example: taps at 10000 (accepted), 11000 (rejected, window reset) and 13500
				// (2500 ms later, rejected again).
				if (clickInterval < 3000) {
					lastClickTime = System.currentTimeMillis();
					Toast.makeText(activity, "您的点击太频繁!", Toast.LENGTH_SHORT).show();
					return;
				}
				lastClickTime = System.currentTimeMillis();
				String phoneNumber = usernameEdit.getText().toString().trim();
				String smscode = passwordEdit.getText().toString().trim();
				// Both checks are delegated to LoginActivity; the login request is sent only when
				// the number and the code both pass.
				if (activity.checkAccountInput(phoneNumber, true) && activity.checkCodeOrPhoneInput(smscode, true)) {
					loginOrRegisterBySms(passwordEdit.getText().toString().trim(), usernameEdit.getText().toString().trim(), phoneNumberExist == 1 ? true : false);
				}
				break;
		}
	}
}
