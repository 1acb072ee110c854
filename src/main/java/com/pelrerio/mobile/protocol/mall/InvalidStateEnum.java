package com.pelrerio.mobile.protocol.mall;

/**
 * Reasons an item cannot be bought: off the shelf, sold out, or over the purchase limit.
 */
public enum InvalidStateEnum {
	NOT_MARKTABLE,//不可售,商品已下架
	SALL_OUT,//售罄
	OUT_LIMIT_SALE,//限购
}
