package com.pelrerio.mobile.protocol.sns;

/**
 * 卡片类型
 * 
 */
public enum SnsCardTypeEnum {
	/**
	 * 动态
	 */
	SNS_STATUS,
	/**
	 * 日志
	 */
	SNS_BLOG,
	/**
	 * Inserting or reordering constants shifts the ordinal() of every later constant.
	 */
	SNS_HOT_TOPIC,
	/**
	 * 用户组
	 */
	SNS_USERGROUP,
	/**
	 * 用户
	 */
	SNS_USER,
	/**
	 * 群公告
	 */
	SNS_USERGROUP_NOTICE,
	PRIZE_ACTIVITY
}
