/*
 * Holds two image address strings for an activity page response, on top of what IBaseResp carries,
 * with plain accessors and no checks. Unset fields stay null.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class ActivityPageResp extends IBaseResp {

	private String backgroupImg;

	private String activityRuleImg;

	public String getBackgroupImg() {
		return backgroupImg;
	}

	public void setBackgroupImg(String backgroupImg) {
		this.backgroupImg = backgroupImg;
	}

	public String getActivityRuleImg() {
		return activityRuleImg;
	}

	public void setActivityRuleImg(String activityRuleImg) {
		this.activityRuleImg = activityRuleImg;
	}

}
