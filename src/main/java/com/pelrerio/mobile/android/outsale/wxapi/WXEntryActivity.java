/*
 * Declares a WeChat callback activity that adds nothing to the inherited WXCallbackActivity
 * behavior.
 */
package com.pelrerio.mobile.android.outsale.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
