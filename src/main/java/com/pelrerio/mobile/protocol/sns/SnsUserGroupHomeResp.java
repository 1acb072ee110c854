/*
 * Response listing user groups in four separate SnsUserGroup lists: invited, own, nearby and
 * applied. Each list is an independent field returned as stored, null if never set. The class does
 * not check that a group appears in only one list.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

public class SnsUserGroupHomeResp extends IBaseResp {
	private List<SnsUserGroup> invitedGroups;
	/**
	 * The setter stores the given list by reference, as the other three setters do.
	 */
	private List<SnsUserGroup> myGroups;
	/**
	 * 附近的用户组
	 */
	private List<SnsUserGroup> nearbyGroups;
	/**
	 * 已申请
	 */
	private List<SnsUserGroup> appliedGroups;

	public List<SnsUserGroup> getInvitedGroups() {
		return invitedGroups;
	}

	public void setInvitedGroups(List<SnsUserGroup> invitedGroups) {
		this.invitedGroups = invitedGroups;
	}

	public List<SnsUserGroup> getMyGroups() {
		return myGroups;
	}

	public void setMyGroups(List<SnsUserGroup> myGroups) {
		this.myGroups = myGroups;
	}

	public List<SnsUserGroup> getNearbyGroups() {
		return nearbyGroups;
	}

	public void setNearbyGroups(List<SnsUserGroup> nearbyGroups) {
		this.nearbyGroups = nearbyGroups;
	}

	public List<SnsUserGroup> getAppliedGroups() {
		return appliedGroups;
	}

	public void setAppliedGroups(List<SnsUserGroup> appliedGroups) {
		this.appliedGroups = appliedGroups;
	}

}
