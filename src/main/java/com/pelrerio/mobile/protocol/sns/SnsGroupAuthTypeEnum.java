/*
 * Enum of the ways a group may be joined, three modes in declaration order.
 */
package com.pelrerio.mobile.protocol.sns;

public enum SnsGroupAuthTypeEnum {
	/**
	 * 公开
	 */
	PUBLIC,
	/**
	 * 需要审批
	 */
	APPROVE_ONLY,
	/**
	 * 只能被邀请
	 */
	INVITE_ONLY
}
