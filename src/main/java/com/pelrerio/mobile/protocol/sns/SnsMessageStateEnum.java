package com.pelrerio.mobile.protocol.sns;

/**
 * 消息状态
 * 
 */
public enum SnsMessageStateEnum {
	/**
	 * 草稿
	 */
	DRAFT,
	/**
	 * 已发送
	 */
	SENT,
	/**
	 * 已接收
	 */
	RECEIVED,
	/**
	 * 已处理
	 */
	DISPOSED,
	/**
	 * 已过期
	 */
	EXPIRED,
	/**
	 * 已删除
	 */
	DELETED

}
