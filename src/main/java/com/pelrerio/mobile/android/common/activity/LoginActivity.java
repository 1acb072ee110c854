/*
 * Hosts the SMS and password login fragments in a two-page ViewPager and completes the login for
 * every channel. Third-party login goes through Umeng: authListener receives the authorization,
 * fetchPlatformInfo fetches the profile when needed, loginWithPlatform posts it to the member
 * service, and handleLoginResult stores the user, sends the "LoginSuccess" local broadcast, sets
 * result 1 and finishes. A local receiver registered in onCreate and removed in onDestroy closes
 * the screen when registration, binding or login finishes elsewhere. Closing or backing out
 * records an abandoned attempt with the entered account before leaving.
 */
package com.pelrerio.mobile.android.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.view.imagedeal.Logger;
import com.flyco.tablayout.SlidingTabLayout;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.fragment.PasswordLoginFragment;
import com.pelrerio.mobile.android.common.fragment.SmsLoginFragment;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.util.InputValidator;
import com.pelrerio.mobile.android.sns.adapter.TabPagerAdapter3;
import com.pelrerio.mobile.android.sns.normalbean.event.ChangTabEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.UpdateMemberPageEvent;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.common.user.ExternalLoginEnum;
import com.pelrerio.mobile.android.outsale.network.networkbean.UserResp;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity {

	public String jumpUrl;
	/**
	 * When equal to "0", a successful login also posts ChangTabEvent.
	 */
	private String changeTab;
	public UMShareAPI shareApi;
	private ViewPager viewPager;
	private SlidingTabLayout tabLayout;
	private SmsLoginFragment smsFragment;
	private PasswordLoginFragment passwordFragment;

	/**
	 * Finishes the screen when registration, phone binding or login completes, including the
	 * "LoginSuccess" broadcast this activity sends itself; "ChangeFinish" switches to page 1, the
	 * password tab.
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("RegistFinish".equals(intent.getAction()) || "LoginSuccess".equals(intent.getAction())
					|| "bindsuccess".equals(intent.getAction())) {
				finish();
			} else if ("ChangeFinish".equals(intent.getAction())) {
				viewPager.setCurrentItem(1);
			}
		}
	};

	public UMAuthListener authListener = new UMAuthListener() {

		@Override
		public void onStart(SHARE_MEDIA platform) {
			Log.i("test", "111");
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

			// Weibo (SINA) hands the authorization data straight to loginWithPlatform; QQ and
			// WeChat first fetch the profile through fetchPlatformInfo, whose callback then logs
			// in.
			if (platform.toString().equals("SINA")) {
				loginWithPlatform(data, platform);
			} else {
				fetchPlatformInfo(platform);
			}

		}

		@Override
		public void onError(SHARE_MEDIA platform, int arg1, Throwable arg2) {
			Log.i("test", "111");

		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int arg1) {
			platform.toString();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login1);
		// FLAG_SECURE keeps the window out of screenshots and non-secure displays while
		// credentials are typed.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		// The root and proxy checks only show a warning toast and login stays available either
		// way; a failing proxy check is logged and ignored.
		if (AppUtils.isDeviceRooted()) {
			AppUtils.showAppToast("当前系统为ROOT环境，应用运行的系统环境不安全");
		}
		try {
				if (AppUtils.isProxyEnabled(MyApplication.getInstance())) {
					AppUtils.showAppToast("当前网络环境存在安全风险!");
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		IntentFilter filter = new IntentFilter("RegistFinish");
		filter.addAction("bindsuccess");
		filter.addAction("ChangeFinish");
		filter.addAction("LoginSuccess");
		// Registered on the application-level LocalBroadcastManager and removed from the same
		// instance in onDestroy; it must be in place before any child screen can send the
		// finishing broadcasts.
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(loginReceiver, filter);
		// These extras must be read before initViewPager, which puts them into the fragments'
		// arguments.
		jumpUrl = getIntent().getStringExtra("jumpUrl");
		changeTab = getIntent().getStringExtra("changetab");
		// Completing an authorization needs this activity's results forwarded to shareApi, which
		// onActivityResult does.
		shareApi = UMShareAPI.get(this);

		initViews();
		initViewPager();
	}

	private void initViews(){

		tabLayout = (SlidingTabLayout)findViewById(R.id.tablayout);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		findViewById(R.id.iv_close_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the account field of the page on show, 0 for SMS and 1 for password, and
				// logs the abandoned attempt; any exception, such as a fragment view not yet
				// created, is swallowed so the screen still closes.
				int position =  viewPager.getCurrentItem();
				try {
					String phonenumber;
					boolean hasPhone;
					if(position == 0){
						phonenumber = smsFragment.usernameEdit.getText().toString().trim();
						hasPhone = !TextUtils.isEmpty(phonenumber);
					}else{
						phonenumber = passwordFragment.usernameEdit.getText().toString().trim();
						hasPhone = !TextUtils.isEmpty(phonenumber);
					}
					AnalticUtils.getInstance(LoginActivity.this).trackV2Login("",0,position ,phonenumber,smsFragment.sendCodeClicked,
							TextUtils.isEmpty(smsFragment.passwordEdit.getText().toString().trim()),hasPhone,true,false);
				}catch (Exception e){}
				finish();
			}
		});
	}
	private void initViewPager(){

		List<Fragment> fragmentList = new ArrayList<>();
		// Page order is relied on elsewhere: index 0 is read as the SMS fragment, index 1 as the
		// password fragment, and "ChangeFinish" selects 1. Both fragments receive the same Bundle
		// holding jumpUrl and changetab.
		smsFragment = new SmsLoginFragment();
		Bundle bundle =  new Bundle();
		bundle.putString("jumpUrl",jumpUrl);
		bundle.putString("changetab",changeTab);
		smsFragment.setArguments(bundle);

		passwordFragment = new PasswordLoginFragment();
		passwordFragment.setArguments(bundle);
		fragmentList.add(smsFragment);
		fragmentList.add(passwordFragment);
		String[] titles = {"短信登录","密码登录"};
		TabPagerAdapter3 adapter = new TabPagerAdapter3(getSupportFragmentManager(),fragmentList,titles);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// With only two pages, an offscreen limit of 1 keeps both fragments alive, so the account
		// field of either can be read.
		viewPager.setOffscreenPageLimit(1);
		tabLayout.setViewPager(viewPager);
	}

	/**
	 * Completes a login response from any channel. A loginChannel below 2 counts as loginType 0
	 * and anything else as 1, so a QQ login arriving with channel 3 is tracked as type 1. On state
	 * 1 the user is stored, preferences are marked logged in, "LoginSuccess" is broadcast, result
	 * 1 is set and the screen finishes; otherwise the server message is shown and the screen stays
	 * open.
	 */
	public void handleLoginResult(UserResp userResp, int loginChannel) {
		dismissProgress();


		int loginType = loginChannel <2?0:1;
		int position =	viewPager.getCurrentItem();
		boolean phoneNumber=false;
		String account = "";
		try {
			if(position == 0){
				account = smsFragment.usernameEdit.getText().toString().trim();
				phoneNumber = !TextUtils.isEmpty(account);
			}else{
				account = passwordFragment.usernameEdit.getText().toString().trim();
				phoneNumber = !TextUtils.isEmpty(account);
			}
		}catch (Exception e){

		}

		if (userResp.getState() == 1) {
			// 获取用户头像以及内定UserId
			isForcedLogon = false;
			UserManager.getInstance().setUserId(userResp.getUserId());
			UserManager.getInstance().setAvatar(userResp.getAvatarImage());
			// 用户名
			UserManager.getInstance().setUserName(TextUtils.isEmpty(userResp.getUserName()) ? "良品会员" : userResp.getUserName());
			UserManager.getInstance().setUserType(userResp.getType() + "");
			Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
			AnalticUtils.getInstance(this).trackLogin(0,0,userResp.getUserId());
			// 登录OutsaleHelper
			OutsalePreferences preferences = MyApplication.getOutsaleHelper();
			preferences.setLogin(true);
			preferences.commit();
			Intent loginReceive = new Intent("LoginSuccess");
			// A jumpUrl containing "toEnrollSnsActivity" is not opened here but rides on the
			// broadcast with tag "voucher"; any other non-empty jumpUrl is opened directly.
			if (!TextUtils.isEmpty(jumpUrl) && jumpUrl.contains("toEnrollSnsActivity")) {
				loginReceive.putExtra("tag", "voucher");
				loginReceive.putExtra("jumpUrl", jumpUrl);
			}
			LocalBroadcastManager.getInstance(this).sendBroadcast(loginReceive);
			if (!TextUtils.isEmpty(jumpUrl) && !jumpUrl.contains("toEnrollSnsActivity")) {
				JumpUtils.jumpToUrl(this, jumpUrl, "");
				Log.i("LoginSuccess_jump", jumpUrl);
			}
			Intent intent = new Intent();
			intent.putExtra("islogin", true);
			// Result code 1 with "islogin" true marks success; onActivityResult below checks for
			// the same code from a child screen.
			setResult(1, intent);
			EventBus.getDefault().post(new UpdateMemberPageEvent());
			if (!TextUtils.isEmpty(changeTab) && changeTab.equals("0")) {
				EventBus.getDefault().post(new ChangTabEvent());
			}
			finish();
			// finish() only schedules the close, so this tracking still runs.
			try {
				AnalticUtils.getInstance(this).trackV2Login(userResp.getUserId(),loginType,loginChannel,account,smsFragment.sendCodeClicked,TextUtils.isEmpty(smsFragment.passwordEdit.getText().toString().trim()),phoneNumber,false,true);
			}catch (Exception e){

			}

		} else {
			try {
				AnalticUtils.getInstance(this).
						trackV2Login(userResp.getUserId(),loginType,loginChannel,account,
								smsFragment.sendCodeClicked,
                                TextUtils.isEmpty(smsFragment.passwordEdit.getText().toString().trim()),phoneNumber,false,false);
			}catch (Exception e){

			}
				Toast.makeText(LoginActivity.this, userResp.getMsg(), Toast.LENGTH_SHORT).show();
		}

	}

	private void fetchPlatformInfo(SHARE_MEDIA platform) {
		shareApi.getPlatformInfo(this, platform, new UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
				Log.i("test", "111");
			}

			@Override
			public void onError(SHARE_MEDIA platform, int arg1, Throwable arg2) {
				Log.i("test", "111");

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int arg1, Map<String, String> data) {
				Log.i("test", "111");
				if (platform.toString().equals("QQ") || platform.toString().equals("WEIXIN")) {
					loginWithPlatform(data, platform);
				} else if (platform.toString().equals("SINA")) {

				}

			}


			@Override
			public void onCancel(SHARE_MEDIA platform, int i) {
				Log.i("test", "111");

			}

		});

	}

	private void loginWithPlatform(Map<String, String> dataMap, SHARE_MEDIA platform) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The request's loginChannel uses ExternalLoginEnum ordinals, not the local 2/3/4 numbers
		// set after success for tracking and handleLoginResult.
		if ("QQ".equals(platform.toString())) {
			params.put("loginChannel", ExternalLoginEnum.QQ.ordinal());
		} else if ("SINA".equals(platform.toString())) {
			params.put("loginChannel", ExternalLoginEnum.WEIBO.ordinal());
		} else {
			params.put("loginChannel", ExternalLoginEnum.WECHAT.ordinal());
		}

		// WeChat identifies the user by "openid" and also sends "unionid"; QQ and Weibo send "uid"
		// as the openid.
		params.put("openid", dataMap.get(platform.toString().equals("WEIXIN") ? "openid" : "uid"));
		params.put("nickname", dataMap.get("name"));
		params.put("profileLogo", dataMap.get("iconurl"));
		if ("WEIXIN".equals(platform.toString())) {
			params.put("unionid", dataMap.get("unionid"));
		}
		showCancelProgress();
		ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "user/userExternalLogin", this, params,
				UserResp.class, new ApiCallback<UserResp>() {
					@Override
					public void onSuccess(UserResp content) {
						dismissProgress();
						// Only state 1 counts as success; avatar and user ID are stored before the
						// phone-binding decision below.
						if (content.getState() == 1) {
							UserManager.getInstance().setAvatar(content.getAvatarImage());
							UserManager.getInstance().setUserId(content.getUserId());
							int loginChannel;
							if ("QQ".equals(platform.toString())) {
								loginChannel = 3;
							} else if ("SINA".equals(platform.toString())) {
								loginChannel = 2;
							} else {
								loginChannel = 4;
							}
							Map<String, String> properties = new HashMap();
							AnalticUtils.getInstance(LoginActivity.this).trackLogin(1,loginChannel,content.getUserId());
							properties.put("loginChannelId", "" + params.get("loginChannel"));
							AnalticUtils.getInstance(LoginActivity.this).onEvent(10021001, properties);
							// 数据统计,外部登录回传用户ID
							SensorsDataAPI.sharedInstance(LoginActivity.this).login(content.getUserId());

							// When the server asks for a phone number, the registration screen
							// opens in bind-phone mode and this screen stays open until a
							// "bindsuccess" broadcast closes it through loginReceiver; otherwise
							// the login completes directly.
							if (content.getNeedBindPhone() == 1) {
								Intent i = new Intent(LoginActivity.this, RegistActivity.class);
								i.putExtra("isForgetPsw", RegistActivity.RegistType.BIND_PHONE.ordinal());
								i.putExtra("isThirdLogin", true);
								i.putExtra("channle", loginChannel);
								i.putExtra("userId", content.getUserId());
								startActivity(i);
							} else {
								handleLoginResult(content, loginChannel);
							}
						} else {
							Toast.makeText(LoginActivity.this, content.getMsg(), Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onError(Exception ex, int errorCode) {
						dismissProgress();
						Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Returns false at the first failed check with a matching toast: a plain account only has to
	 * be non-empty, while a phone number must also pass InputValidator.isMobileNumber.
	 */
	public boolean checkAccountInput(String value, boolean isPhone) {
		boolean pass = true;
		if(!isPhone ){
			if (TextUtils.isEmpty(value)) {
				pass = false;
				Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
				return pass;
			}

		}else {
			if (TextUtils.isEmpty(value)) {
				pass = false;
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return pass;
			}
			if (!InputValidator.isMobileNumber(value)) {
				pass = false;
				Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
				return pass;
			}
		}
		return pass;
	}
	/**
	 * Checks only for emptiness; checkCode picks whether the toast asks for the SMS code or the
	 * phone number.
	 */
	public boolean checkCodeOrPhoneInput(String value, boolean checkCode) {
		boolean pass = true;
		if (TextUtils.isEmpty(value)) {
			pass = false;
			Toast.makeText(this, checkCode?"请输入短信验证码":"请输入手机号", Toast.LENGTH_SHORT).show();
		}
		return pass;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(0, new Intent().putExtra("islogin", false));
		// Logs the abandoned attempt the same way as the close button, swallowing any failure.
		int position =  viewPager.getCurrentItem();
		try {
			String phonenumber;
			boolean hasPhone;
			if(position == 0){
				phonenumber = smsFragment.usernameEdit.getText().toString().trim();
				hasPhone = !TextUtils.isEmpty(phonenumber);
			}else{
				phonenumber = passwordFragment.usernameEdit.getText().toString().trim();
				hasPhone = !TextUtils.isEmpty(phonenumber);
			}
			AnalticUtils.getInstance(this).trackV2Login("",0,position ,phonenumber,smsFragment.sendCodeClicked,
					TextUtils.isEmpty(smsFragment.passwordEdit.getText().toString().trim()),hasPhone,true,false);
		}catch (Exception e){}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(loginReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.log("onActivityResult ... ");
		// A child screen returning result 1 with data, while preferences already show a logged-in
		// user, passes the success result on and closes this screen.
		if (requestCode == 100 && resultCode == 1 && data != null) {
			if (MyApplication.getOutsaleHelper().isLogin()) {
				Intent intent = new Intent();
				intent.putExtra("islogin", true);
				setResult(1, intent);
				finish();
			}
		}
		// Forwarded every time, whether or not the branch above finished, so Umeng can deliver
		// pending authorization callbacks to shareApi.
		shareApi.onActivityResult(requestCode, resultCode, data);
	}
}
