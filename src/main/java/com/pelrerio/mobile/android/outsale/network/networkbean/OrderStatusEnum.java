package com.pelrerio.mobile.android.outsale.network.networkbean;

/**
 * The bracketed codes below equal ordinal(), so CREATED is 0 and CANCELLED is 5. Add new states
 * only at the end to keep them.
 */
public enum OrderStatusEnum {

	//[ 0:已创建 1:已支付 2：配送中 3：已完成 4：已收货 5：已取消]
	
	CREATED, // 已创建
	PAID, // 已支付
	DELIVERING,// 正在配送
	COMPLETED, // 已完成
	RECEIVED, // 已收货
	CANCELLED; // 已取消

}
