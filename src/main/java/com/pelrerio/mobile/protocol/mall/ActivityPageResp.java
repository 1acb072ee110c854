/*
 * Response for an activity page, adding to IBaseResp two image strings, backgroupImg and
 * activityRuleImg, which are set and read only through plain accessors.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class ActivityPageResp extends IBaseResp{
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
