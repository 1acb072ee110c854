package com.pelrerio.mobile.protocol.mall;

/**
 * Cart type picks the order flow; GROUP is the group-buy flow.
 */
public enum MCartTypeEnum {
	NORMAL,//普通订单下单流程    
	FRUIT,//海淘生活费订单
	BUYER,//代买订单
	CUSTOMMADE,//定制化订单
	GROUP//组团购
}
