/*
 * Five group-buy order states, ordered from creation through grouping to success, failure or
 * quitting.
 */
package com.pelrerio.mobile.protocol.mall;

public enum GroupOrderStatusEnum {
	CREATED,//组团订单创建,在此状态下，未付款的订单可以付款，未完成
	GROUPING,//组团中,已提付款的订单可以看到分享，参团进度，未完成
	GROUPINGSUCCESS,//组团成功,已提付款的订单可以看到组团成功，已完成
	GROUPFAIL,//组团失败,已提付款的订单可以看到组团失败，已完成
	QUITED//组团退出,未提付款订单可以继续付款，已提付款的订单交易关闭
}
