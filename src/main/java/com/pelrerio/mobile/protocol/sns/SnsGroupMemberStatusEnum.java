package com.pelrerio.mobile.protocol.sns;

/**
 * 用户组用户状态
 * 
 */
public enum SnsGroupMemberStatusEnum {
	/**
	 * 正常
	 */
	NORMAL,
	/**
	 * 被邀请
	 */
	INVITED,
	/**
	 * 被Block
	 */
	BLOCKED,
	/**
	 * 申请成为成员
	 */
	APPLIED
}
