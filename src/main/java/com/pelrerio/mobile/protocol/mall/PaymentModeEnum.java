package com.pelrerio.mobile.protocol.mall;

/**
 * How the order is paid: online, cash on delivery, or POS in store.
 */
public enum PaymentModeEnum {
	ONLINE,	//在线支付, 微信，支付宝
	COD,    //货到付款
	POS		//在店POS支付
}
