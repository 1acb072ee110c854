/*
 * Relays JPush's results for tag set, tag check and alias operations to the MyCommentDataFragment
 * singleton, then lets JPushMessageReceiver run its default handling, passing the context and
 * JPushMessage unchanged.
 */
package com.pelrerio.mobile.android.common.activity;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class MyJPushMessageReceiver extends JPushMessageReceiver{ 
	  @Override 
	  public void onTagOperatorResult(Context context,JPushMessage jPushMessage) { 
			// The fragment handler runs before the superclass call, so it sees each result first.
			MyCommentDataFragment.getInstance().handleTagResult(context, jPushMessage);
			super.onTagOperatorResult(context, jPushMessage);
	  }


	 @Override  
	 public void onCheckTagOperatorResult(Context context,JPushMessage jPushMessage){  
		 MyCommentDataFragment.getInstance().handleCheckTagResult(context, jPushMessage);
		 super.onCheckTagOperatorResult(context, jPushMessage);
	 }

	 @Override  
	 public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {  
			MyCommentDataFragment.getInstance().handleAliasResult(context, jPushMessage);
		 super.onAliasOperatorResult(context, jPushMessage);
	 } 

	 
	 
}
