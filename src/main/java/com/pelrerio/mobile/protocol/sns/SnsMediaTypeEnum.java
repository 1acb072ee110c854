package com.pelrerio.mobile.protocol.sns;

/**
 * 媒体类型
 * 
 */
public enum SnsMediaTypeEnum {
	/**
	 * 图像
	 */
	IMAGE,
	/**
	 * 视频
	 */
	VIDEO,
	/**
	 * 文本
	 */
	TEXT,
	/**
	 * 外部链接视频
	 */
	OUT_VIDEO,
	/**
	 * 产品引用
	 */
	PRODUCT_REF,
	/**
	 * Appending new constants here leaves earlier ordinal() values unchanged.
	 */
	ACTIVITY_REF,
	VOUCHER_REF,
	VOTE_REF
}
