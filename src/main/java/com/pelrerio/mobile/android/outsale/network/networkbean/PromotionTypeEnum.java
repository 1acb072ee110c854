/*
 * Declares four promotion kinds; ordinal() follows declaration order.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

public enum PromotionTypeEnum {
	
	DISCOUNT_BY_THRESHOLD,
	GIFT_BY_THRESHOLD,
	GIFT_BY_QUANTITY,
	PERCENT_DISCOUNT_BY_THRESHOLD,//满额X折
	
}
