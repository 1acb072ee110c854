/*
 * An immutable pair of ids set in the constructor, group id first and user id second. Swapping the
 * two arguments still compiles, because both are Strings.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

/**
 * Posted when a group admin accepts a member's application; carries the group id and the applicant's
 * user id.
 */
public class AdminAcceptedEvent {
	private String groupId;
	private String userId;

	public AdminAcceptedEvent(String groupId, String userId) {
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
