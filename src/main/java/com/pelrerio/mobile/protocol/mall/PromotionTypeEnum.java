package com.pelrerio.mobile.protocol.mall;

/**
 * Ordinals follow declaration order, so add new promotion types at the end.
 */
public enum PromotionTypeEnum {
	DISCOUNT_BY_THRESHOLD, // 超过一定金额，金额减免
	GIFT_BY_THRESHOLD, // 超过一定金额，赠送礼品
	GIFT_BY_QUANTITY, // 超过一定数量，赠送礼品
	PERCENT_DISCOUNT_BY_THRESHOLD, // 超出一定金额，百分比减免
	RETURN_BY_THRESHOLD, // 超出一定金额，退商城卡
	DISCOUNT_PRICE_ABOVE_THRESHOLD, // 达到数量，换购商品
	DISCOUNT_BY_BUNDLE // 捆绑销售优惠
}
