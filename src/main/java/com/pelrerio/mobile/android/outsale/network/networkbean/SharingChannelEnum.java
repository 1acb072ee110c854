package com.pelrerio.mobile.android.outsale.network.networkbean;

/**
 * Codes in the comments equal ordinal(). QQ_SPACE is 2 and WECHAT is 3, unlike ExternalLoginEnum
 * where WECHAT is 1.
 */
public enum SharingChannelEnum {
	
	WEIBO, //0:微博
	QQ, //1:QQ
	QQ_SPACE,//2:QQ空间
	WECHAT,// 3:微信
	WECHAT_MOMENTS, //4:微信朋友圈

}
