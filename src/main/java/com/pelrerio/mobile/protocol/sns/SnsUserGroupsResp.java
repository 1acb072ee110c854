package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.FlowPageableResp;

import java.util.List;

/****
 * 公会信息列表信息返回
 */
public class SnsUserGroupsResp extends FlowPageableResp {
	
	/**
	 * Stored and returned as the same list reference, so changes through either side show in both.
	 */
	private List<SnsUserGroup> userGroups;

	/**
	 * @return the userGroups
	 */
	public List<SnsUserGroup> getUserGroups() {
		return userGroups;
	}

	/**
	 * @param userGroups the userGroups to set
	 */
	public void setUserGroups(List<SnsUserGroup> userGroups) {
		this.userGroups = userGroups;
	}

}
