/*
 * Wraps one SnsActivity passed to the constructor, stored as given with no null check. The getter
 * and setter read and replace that reference.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

import com.pelrerio.mobile.protocol.sns.SnsActivity;

public class CountDownTimerEvent {
	
	private SnsActivity activityDetail;

	public CountDownTimerEvent(SnsActivity activityDetail) {
		this.activityDetail = activityDetail;
	}

	public SnsActivity getActivityDetail() {
		return activityDetail;
	}

	public void setActivityDetail(SnsActivity activityDetail) {
		this.activityDetail = activityDetail;
	}
}
