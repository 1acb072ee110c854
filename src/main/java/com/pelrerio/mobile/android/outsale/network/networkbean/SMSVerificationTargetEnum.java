package com.pelrerio.mobile.android.outsale.network.networkbean;

/**
 * REGISTER is ordinal 0 and LOGIN is 2; inserting a constant shifts the values after it.
 */
public enum SMSVerificationTargetEnum {

	REGISTER, // 注册
	SETPASSWORD, // 设置密码
	LOGIN;// 登录
}
