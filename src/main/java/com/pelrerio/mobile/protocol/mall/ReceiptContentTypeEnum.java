/*
 * Two receipt content kinds; FOOD is declared first, so its ordinal is 0.
 */
package com.pelrerio.mobile.protocol.mall;

public enum ReceiptContentTypeEnum {
	FOOD, // 食品
	ONLINE_CHARGE// 直充类电子商品
}
