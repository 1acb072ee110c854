package com.pelrerio.mobile.protocol.mall;

/**
 * Order lifecycle from creation and payment through delivery to completion or cancellation.
 */
public enum OrderStatusEnum {
	CREATED,//已创建,等待付款
	PAID,//已付款,等待接单
	DELIVERING,//已起运,配送中
	COMPLETED,//已完成
	RECEIVED,//店员已确认收货
	CANCELLED,//退货退款已完成,订单取消
	CANCELLING,//退货退款中,事件取消
	INSTORAGE//完成，在仓库
}
