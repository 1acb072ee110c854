/*
 * Response holding only a list of FloorEntity floors, the same field and type as in
 * SnsMemberActivitiesResp but without the city data.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;

import java.util.List;

public class SnsMemberProfileResp extends IBaseResp {
	private List<FloorEntity> activityList;

	public List<FloorEntity> getActivityList() {
		return activityList;
	}

	public void setActivityList(List<FloorEntity> activityList) {
		this.activityList = activityList;
	}
	

}
