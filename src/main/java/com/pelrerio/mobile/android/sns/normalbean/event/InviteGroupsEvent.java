/*
 * Holds the list of selected SnsUserGroup items passed to the constructor. The field has package
 * access, so classes in this package can read it without the getter.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

import com.pelrerio.mobile.protocol.sns.SnsUserGroup;

import java.util.List;

public class InviteGroupsEvent {

	List<SnsUserGroup> selectedItem;

	public List<SnsUserGroup> getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(List<SnsUserGroup> selectedItem) {
		this.selectedItem = selectedItem;
	}

	public InviteGroupsEvent(List<SnsUserGroup> selectedItem) {
		this.selectedItem = selectedItem;
	}
}
