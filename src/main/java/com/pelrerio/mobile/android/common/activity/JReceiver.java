/*
 * Handles JPush broadcasts by their action. A registration ID is stored as a SensorsData profile
 * property. A received custom message is tracked, then routed by its content type to in-app local
 * broadcasts or a forced logout. An opened notification is tracked, then either jumps to the URL
 * in its extra JSON or brings the app back through the splash screen. Extra payloads are parsed
 * with Gson into the small nested holder classes or protocol beans, and only Gson's
 * JsonSyntaxException is caught for the whole method, so a malformed payload stops the current
 * branch at its parse step and is only logged.
 */
package com.pelrerio.mobile.android.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.normalbean.event.LoginOutEvent;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.protocol.common.page.JumpEntity;
import com.pelrerio.mobile.protocol.common.user.ForceUserLogoutBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			// The registration check stands alone rather than joining the chain below, but only
			// one action can match since an intent carries a single action.
			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regid = intent.getExtras().getString("cn.jpush.android.REGISTRATION_ID");
				try {
					// 将极光注册ID写入用户属性
					JSONObject properties = new JSONObject();
					properties.put("jgAndroidId",regid);
					SensorsDataAPI.sharedInstance(context).profileSet(properties);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				//数据埋点,收到消息推送
				JSONObject eventProperties = new JSONObject();
				try {
					eventProperties.put("msg_title",bundle.getString("cn.jpush.android.ALERT") );
					eventProperties.put("msg_id",bundle.getString("cn.jpush.android.MSG_ID") );
					SensorsDataAPI.sharedInstance().track("AppPushSuccess", eventProperties);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The content type picks one of four routes; any other type, or a null bundle,
				// does nothing beyond the tracking above.
				if(bundle != null && "updateMessage".equals(bundle.getString("cn.jpush.android.CONTENT_TYPE"))){
					
					LocalBroadcastManager localBroadcastManager4 = LocalBroadcastManager.getInstance(MyApplication.getInstance());
					Intent intent1 = new Intent("new_msg_coming") ;
					localBroadcastManager4.sendBroadcast(intent1);
					
					
				}else if(bundle != null && "totalTask".equals(bundle.getString("cn.jpush.android.CONTENT_TYPE"))){
					
					String extra = bundle.getString("cn.jpush.android.EXTRA");
					if(!TextUtils.isEmpty(extra)){
						// Gson fills TaskOverMessage from the extra JSON, and the two strings are
						// joined as "title , content" for the "task_over_msg" broadcast; a missing
						// key appears as the text "null" in that message.
						TaskOverMessage message = new Gson().fromJson(extra, TaskOverMessage.class);
						Intent intent5 = new Intent("task_over_msg");
						intent5.putExtra("msg", message.getTaskTitle() +" , " + message.getTaskContent());
						LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent5);
					}
					
				}else if(bundle != null && "pos_memberCode".equals(bundle.getString("cn.jpush.android.CONTENT_TYPE"))){
					
					String extra = bundle.getString("cn.jpush.android.EXTRA");
					if(!TextUtils.isEmpty(extra)){
						// Both URLs are passed on unchanged as separate extras, so receivers of
						// "qrcode_message" read them by their keys.
						QrcodeMessage message = new Gson().fromJson(extra, QrcodeMessage.class);
						Intent intent6 = new Intent("qrcode_message");
						intent6.putExtra("qrcodeImgUrl", message.getQrcodeImgUrl());
						intent6.putExtra("qrcodeUrl", message.getQrcodeUrl());
						LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent6);
					}
					
				}else if(bundle != null && "force_user_logout".equals(bundle.getString("cn.jpush.android.CONTENT_TYPE"))){
					String extra = bundle.getString("cn.jpush.android.EXTRA");
					if (!TextUtils.isEmpty(extra)) {
						ForceUserLogoutBean message = new Gson().fromJson(extra, ForceUserLogoutBean.class);
						if (message != null) {
							String verify = message.getVerify();
							// The logout only proceeds when the pushed verify value is non-empty
							// and equals the current user's verify value, so a push for any other
							// session is ignored.
							if (!TextUtils.isEmpty(verify) && verify.equals(UserManager.getInstance().getVerify())) {
								// Listeners hear "ExitLogin" first; then the persisted login flag,
								// the in-memory user ID and the login flag are cleared and SNS
								// screens are told over EventBus, and a toast is shown only when
								// the push carries a message.
								Intent intent6 = new Intent("ExitLogin");
								LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent6);
								// 更新OutsaleHelper登录状态
								OutsalePreferences preferences = MyApplication.getOutsaleHelper();
								preferences.setLogin(false);
								preferences.commit();
								UserManager.getInstance().setUserId("");
								UserManager.getInstance().setLoggedIn(false);
								//SNS 登录状态更新
								EventBus.getDefault().post(new LoginOutEvent());
								if (!TextUtils.isEmpty(message.getMsg())) {
									// 显示提示信息
									ThreadUtil.showToast(context, message.getMsg());
								}
							}
						}
					}
				}
				
			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				//数据埋点,点击消息推送
				JSONObject eventProperties = new JSONObject();
				try {
					eventProperties.put("msg_title",bundle.getString("cn.jpush.android.ALERT") );
					eventProperties.put("msg_id",bundle.getString("cn.jpush.android.MSG_ID") );
					SensorsDataAPI.sharedInstance().track("AppPushClick", eventProperties);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			// 跳转指定Activity
			String extra = bundle.getString("cn.jpush.android.EXTRA");
			JumpEntity entity = new Gson().fromJson(extra, JumpEntity.class);
			if (entity != null && !TextUtils.isEmpty(entity.getUrl())) {
				JumpUtils.jumpWithEntity(context, entity, "");
			} else {
				// The splash screen is started only when SNSMainActivity is not already running;
				// NEW_TASK is required because startActivity is called from a non-activity
				// context, and CLEAR_TOP drops activities above an existing splash instance.
				if (!ImageUtils.isActivityRunning(context, SNSMainActivity.class)) {
					Intent i = new Intent(context, SplashActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}
			}
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {

			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Holder for the "totalTask" payload: a is returned as the task title and b as the task
	 * content.
	 */
	class TaskOverMessage{
		// 字段名即Gson解析时对应的JSON键名
		String a;
		String b;
		public String getTaskTitle() {
			return a;
		}
		public String getTaskContent() {
			return b;
		}
	}
	
	/**
	 * Holder for the "pos_memberCode" payload: a is returned as the QR image URL and b as the QR
	 * URL.
	 */
	class QrcodeMessage{
		// 字段名即Gson解析时对应的JSON键名
		String a;
		String b;
		public String getQrcodeImgUrl() {
			return a;
		}
		public String getQrcodeUrl() {
			return b;
		}
	}
	
	
}
