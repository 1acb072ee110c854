/*
 * Immutable: the group id is set once in the constructor and has only a getter.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

/**
 * Posted when the user accepts an invitation to a group; carries the group id.
 */
public class AcceptedEvent {
	private String groupId;

	public AcceptedEvent(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}
}
