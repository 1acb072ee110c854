/*
 * Shows the about screen: the installed version, plus two rows that open web pages whose URLs come
 * from the app config bean held by MyApplication's outsale helper. onCreate inflates the layout,
 * wires the views, then records a screen-view analytics event. Taps on the back icon and both rows
 * go to one onClick switch keyed by view id. A share listener turns a finished share's platform
 * into a UMPlatformData record for the social-event report, and onActivityResult hands every
 * activity result to UMShareAPI.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.poi.OutsaleInfo;
import com.pelrerio.mobile.android.outsale.util.DeviceInfo;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class AboutActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		// Has to follow setContentView, because initViews looks its views up in the inflated
		// layout.
		initViews();
		
		// sensosdata
		SensorsAnalyticsUtils.getInstance(this)
				.trackViewScreen("关于app", "关于示例商店", "", "关于示例商店", false, null,
						null, "App", null, null, null,
						null, null, null, 0, null, null);

	}

	/**
	 * Only onResult does real work, building the platform record that is reported; onStart is
	 * empty.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		/**
		 * 分享开始的回调
		 * 
		 * @param platform
		 *            平台类型
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		/**
		 * 分享成功的回调
		 * 
		 * @param platform
		 *            平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			UMPlatformData umplat = null;
			// The match is on the enum's toString text, and any platform other than QQ, SINA,
			// QZONE or WEIXIN falls to the last branch, so it is reported as WEIXIN_CIRCLE.
			if ("QQ".equals(platform.toString())) {
				umplat = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QQ,
						"TENCENT_QQ");
			} else if ("SINA".equals(platform.toString())) {
				umplat = new UMPlatformData(UMPlatformData.UMedia.SINA_WEIBO,
						"SINA_WEIBO");
			} else if ("QZONE".equals(platform.toString())) {
				umplat = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QZONE,
						"TENCENT_QZONE");
			} else if ("WEIXIN".equals(platform.toString())) {
				umplat = new UMPlatformData(
						UMPlatformData.UMedia.WEIXIN_FRIENDS, "WEIXIN");
			} else {
				umplat = new UMPlatformData(
						UMPlatformData.UMedia.WEIXIN_CIRCLE, "WEIXIN_CIRCLE");
			}
			// 参数1为Context上下文，参数2为UMPlatformData对象
			Toast.makeText(AboutActivity.this, "成功", Toast.LENGTH_SHORT);
			MobclickAgent.onSocialEvent(AboutActivity.this, umplat);
		}

		/**
		 * 分享失败的回调
		 * 
		 * @param platform
		 *            平台类型
		 * @param t
		 *            错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(AboutActivity.this, "错误", Toast.LENGTH_SHORT);
		}

		/**
		 * 分享取消的回调
		 * 
		 * @param platform
		 *            平台类型
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(AboutActivity.this, "取消", Toast.LENGTH_SHORT);
		}
	};

	private void initViews() {
		this.findViewById(R.id.iv_back).setOnClickListener(this);
		TextView tvVersion = (TextView) findViewById(R.id.tv_version);
		// getVersionName declares NameNotFoundException; when it is thrown the label keeps its
		// layout text and the trace is only printed.
		try {
			tvVersion.setText("当前版本 V" + DeviceInfo.getVersionName(this));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		RelativeLayout tvNet = (RelativeLayout) findViewById(R.id.tv_net);
		RelativeLayout tvPrivacy = (RelativeLayout) findViewById(R.id.tv_privacy);
		tvNet.setOnClickListener(this);
		tvPrivacy.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request and result code is passed on unfiltered, so the share SDK sees results
		// from any screen this activity starts.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_net:
			OutsaleInfo s = MyApplication.getOutsaleHelper().getAppConfigBean();
			if (s != null) {
				s.getAddress();
			}
			// This row opens the config's getPhone() value as the URL; if the helper or its config
			// bean is null, the call throws inside the try, the trace is printed and the tap does
			// nothing.
			try {
				JumpUtils.jumpToUrl(AboutActivity.this, MyApplication
						.getOutsaleHelper().getAppConfigBean().getPhone(),
						"用户注册协议");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv_privacy:
			// The privacy row uses the config's getAddress() value as the URL, with the same
			// catch-all handling when the config is missing.
			try {
				JumpUtils.jumpToUrl(AboutActivity.this, MyApplication
						.getOutsaleHelper().getAppConfigBean().getAddress(),
						"免责说明");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	} 

}
