package com.pelrerio.mobile.protocol.sns;

/**
 * 用户组状态
 * 
 */
public enum SnsGroupStateEnum {
	/**
	 * 等待被审批
	 */
	PENDING,
	/**
	 * 正常状态
	 */
	NORMAL,
	/**
	 * 已被拒绝
	 */
	REJECETED,
	/**
	 * 已被关闭
	 */
	CLOSED,
	/**
	 * 已被删除
	 */
	DELETED
}
