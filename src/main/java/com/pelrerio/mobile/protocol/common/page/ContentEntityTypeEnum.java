package com.pelrerio.mobile.protocol.common.page;

/**
 * 对应 ContentEntity 的 contentType 属性
 */
public enum ContentEntityTypeEnum {
	/**
	 * contentType is an int, and reordering these constants changes each one's ordinal().
	 */
	AD, // 广告
	SNS_ACTIVITY_LOCAL, // 本地活动
	SNS_ACTIVITY_FORETASTE, // 试吃活动
	SNS_ACTIVITY_PRODUCT_CUSTOMIZED, // 自定义商品活动
	SNS_ACTIVITY_FREE_DRINK, // 预留（0元试吃）
	RECOMEND_PRODUCT, // 推荐商品

}
