package com.pelrerio.mobile.android.outsale.network.networkbean;

/**
 * ONLINE is ordinal 0 and COD is 1, matching the codes noted for OrderDetail.paymentMode.
 */
public enum PaymentModeEnum {
//	0:在线支付，1：货到付款
	
	ONLINE, // 在线支付
	COD; //货到付款
}
