/*
 * Wraps a list of user groups. Each constructor and the setter keep the given list reference
 * itself, and a null list is stored as is.
 */
package com.pelrerio.mobile.android.sns.normalbean;

import com.pelrerio.mobile.protocol.sns.SnsUserGroup;

import java.util.List;

public class GroupMemberBean {
	private List<SnsUserGroup>groups;

	public GroupMemberBean(List<SnsUserGroup> groups, String str) {
		this.groups = groups;
	}

	public GroupMemberBean(List<SnsUserGroup> groups) {
		this.groups = groups;
	}

	public List<SnsUserGroup> getGroups() {
		return groups;
	}

	public void setGroups(List<SnsUserGroup> groups) {
		this.groups = groups;
	}
}
