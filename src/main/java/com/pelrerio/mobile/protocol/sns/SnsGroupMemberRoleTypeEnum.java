package com.pelrerio.mobile.protocol.sns;

/**
 * 圈子成员角色枚举
 * 
 */
public enum SnsGroupMemberRoleTypeEnum {
	/**
	 * 创建者
	 */
	CREATOR,
	/**
	 * 管理者
	 */
	ADMIN,
	/**
	 * 成员
	 */
	COMMON;

}
