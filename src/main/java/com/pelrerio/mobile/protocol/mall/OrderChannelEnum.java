package com.pelrerio.mobile.protocol.mall;

public enum OrderChannelEnum {
	APP,	//app端订单 
	WECHAT,	// 微信端是订单
	POS,	//收银机端下单
}
