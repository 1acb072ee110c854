package com.pelrerio.mobile.protocol.sns;

/****
 * 用户角色类型
 */
public enum SnsUserRoleTypeEnum {

	/****
	 * 普通用户
	 */
	COMMON,
	/****
	 * 企业认证用户
	 */
	ENTERPRISE_CERTIFIED,
	/****
	 * KOL认证用户
	 */
	KOL_CERTIFIED,
	/****
	 * VIP认证用户
	 */
	VIP_CERTIFIED,
}
