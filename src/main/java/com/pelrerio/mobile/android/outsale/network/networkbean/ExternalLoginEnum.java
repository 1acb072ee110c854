package com.pelrerio.mobile.android.outsale.network.networkbean;

/**
 * Each code in the comments equals ordinal(); adding or moving a constant shifts those codes.
 */
public enum ExternalLoginEnum {
	WEIBO, // 0:微博
	WECHAT, // 1:微信
	QQ, // 2:QQ
	ALIPAY, // 3:支付宝

}
