/*
 * The trailing comments give each constant's code, which equals its ordinal.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

public enum PaymentMethodEnum {

	ALIPAY, // 0:支付宝支付
	WECHAT;// 1:微信支付
}
