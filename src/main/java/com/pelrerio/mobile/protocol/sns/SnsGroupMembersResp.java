/*
 * Paged response extending PagableBaseResp rather than FlowPageableResp, carrying a list of
 * SnsGroupMember entries.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.PagableBaseResp;

import java.util.List;

public class SnsGroupMembersResp extends PagableBaseResp {
	private List<SnsGroupMember> members;

	public List<SnsGroupMember> getMembers() {
		return members;
	}

	public void setMembers(List<SnsGroupMember> members) {
		this.members = members;
	}

}
