package com.pelrerio.mobile.protocol.mall;

/**
 * 售后状态 0-可申请退款（商品可退款且现在也处理对应退款状态），1-退款中，2-已退款（商品处于对应退款状态），
 * 3-退款失败（商品处于对应退款状态），4-拒绝退款（1.商品无对应退款状态 2.退款单状态不是对应退款状态）
 */
public enum RefundStatusEnum {
	/**
	 * Declaration order matches the 0–4 codes in the doc above, so ordinal() equals the code, e.g.
	 * REFUNDED is 2. Reordering breaks that match.
	 */
	REFUNDABLE, // 可申请退款
	REFUNDING,// 退款中
	REFUNDED,// 已退款
	FAILED,// 退款失败
	NONEREFUNDABLE// 拒绝退款
}
