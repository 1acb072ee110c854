package com.pelrerio.mobile.android.outsale.network.networkbean;

/**
 * Declaration order fixes ordinal() and compareTo, so reordering the states changes both.
 */
public enum DeliveryStatusEnum {

		SYSTEM_ACCEPTED, // 系统已接单
		COURIER_ALLOCATED, // 已分配配送员
		COURIER_ARRIVED, // 配送员已到取货地
		DELIVERING, // 正在配送
		DELIVERED, // 已送达
		CANCELLED, // 已取消
		EXCEPTION, // 配送异常
}
