/*
 * Carries four URL strings from an app configuration response and adds them to what IBaseResp
 * holds. Each field is documented above it. The accessors only store and return the reference,
 * with no parsing, trimming or defaults. A URL the response omits therefore reads as null, and
 * callers must check for that before loading it.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class AppConfigResp extends IBaseResp{
	
	/**
	 * 注册协议
	 */
	private String registerProtocolUrl;
	/**
	 * 注册隐私
	 */
	private String registerPrivacyUrl;
	/**
	 * 积分规则
	 */
	private String pointPolicyUrl;
	/**
	 * 食品安全&证照
	 */
	private String foodLifeUrl;

	public String getRegisterProtocolUrl() {
		return registerProtocolUrl;
	}

	public void setRegisterProtocolUrl(String registerProtocolUrl) {
		this.registerProtocolUrl = registerProtocolUrl;
	}

	public String getRegisterPrivacyUrl() {
		return registerPrivacyUrl;
	}

	public void setRegisterPrivacyUrl(String registerPrivacyUrl) {
		this.registerPrivacyUrl = registerPrivacyUrl;
	}

	public String getPointPolicyUrl() {
		return pointPolicyUrl;
	}

	public void setPointPolicyUrl(String pointPolicyUrl) {
		this.pointPolicyUrl = pointPolicyUrl;
	}

	public String getFoodLifeUrl() {
		return foodLifeUrl;
	}

	public void setFoodLifeUrl(String foodLifeUrl) {
		this.foodLifeUrl = foodLifeUrl;
	}

}
