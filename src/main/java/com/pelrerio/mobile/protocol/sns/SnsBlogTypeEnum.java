/*
 * Enum of blog kinds; reordering the constants changes their ordinal() values.
 */
package com.pelrerio.mobile.protocol.sns;

public enum SnsBlogTypeEnum {
	/**
	 * 动态
	 */
	SNS_STATUS,
	/**
	 * 日志
	 */
	SNS_BLOG,
	/**
	 * 群公告
	 */
	SNS_USERGROUP_NOTICE
}
