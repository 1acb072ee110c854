/*
 * Immutable: the group id is set once and read only through its getter.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

/**
 * Posted when the user turns down an invitation to a group; carries the group id.
 */
public class RefuseEvent {
	private String groupId;

	public RefuseEvent(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}
}
