package com.pelrerio.mobile.protocol.mall;

/**
 * Steps run from system acceptance to delivery; CANCELLED and EXCEPTION sit outside that run.
 */
public enum DeliveryStatusEnum {
	SYSTEM_ACCEPTED, //系统将订单推送配送系统
	COURIER_ALLOCATED, //快递员已分配
	COURIER_ARRIVED, //快递员已到达
	DELIVERING,	 //快递配送中,配送员已取货
	DELIVERED,  //已送达
	CANCELLED,  //已取消
	EXCEPTION   //异常
}
