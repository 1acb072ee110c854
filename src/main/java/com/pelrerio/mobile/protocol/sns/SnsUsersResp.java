package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.FlowPageableResp;

import java.util.List;

/****
 * 用户列表信息返回
 */
public class SnsUsersResp extends FlowPageableResp {
	
	/**
	 * Null until set; the caller's list is held directly, with no copy taken.
	 */
	private List<SnsUser> users;

	/**
	 * @return the users
	 */
	public List<SnsUser> getUsers() {
		return users;
	}

	/**
	 * @param users the users to set
	 */
	public void setUsers(List<SnsUser> users) {
		this.users = users;
	}

}
