/*
 * Carries the user groups for one card row. GroupResult.setCardBean stores it and marks the row as
 * a card.
 */
package com.pelrerio.mobile.android.sns.normalbean;

import com.pelrerio.mobile.protocol.sns.SnsUserGroup;

import java.util.List;

public class CardBean {
	private List<SnsUserGroup> snsUserGroups;

	public List<SnsUserGroup> getSnsUserGroups() {
		return snsUserGroups;
	}

	public void setSnsUserGroups(List<SnsUserGroup> snsUserGroups) {
		this.snsUserGroups = snsUserGroups;
	}
}
