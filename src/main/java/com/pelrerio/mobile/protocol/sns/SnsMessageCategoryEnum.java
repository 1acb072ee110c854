package com.pelrerio.mobile.protocol.sns;

/**
 * 消息分类
 * 
 */
public enum SnsMessageCategoryEnum {
	/**
	 * 系统通知
	 */
	SYSTEM,
	/**
	 * 物流通知
	 */
	LOGISTICS,
	/**
	 * 优惠促销
	 */
	PROMOTION,
	/**
	 * 私信
	 */
	PRIVATE,
	/**
	 * 互动
	 */
	ACTIONINE

}
