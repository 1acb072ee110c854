package com.pelrerio.mobile.protocol.sns;

/**
 * Message kinds; the UG_ values cover user group invites and applications.
 */
public enum SnsMessageTypeEnum {
	/**
	 * 系统通知
	 */
	SYSTEM,
	/**
	 * 用户发起用户组邀请
	 */
	UG_INVITE,
	/**
	 * 用户申请加入用户组
	 */
	UG_APPLY,
	/**
	 * 接受用户组邀请
	 */
	UG_INVITE_ACCEPT,
	/**
	 * 拒绝用户组邀请
	 */
	UG_INVITE_REFUSE,
	/**
	 * 接受用户申请成员
	 */
	UG_APPLY_ACCEPT,
	/**
	 * 拒绝用户申请成员
	 */
	UG_APPLY_REFUSE

}
