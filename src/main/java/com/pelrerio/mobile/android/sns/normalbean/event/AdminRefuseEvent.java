/*
 * Group id first, then user id, both fixed at construction. Passing them in reverse order still
 * compiles, because both are Strings.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

/**
 * Posted when a group admin refuses a member's application; carries the group id and the applicant's
 * user id.
 */
public class AdminRefuseEvent {
	private String groupId;
	private String userId;

	public AdminRefuseEvent(String groupId, String userId) {
		this.groupId = groupId;
		this.userId = userId;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getUserId() {
		return userId;
	}
}
