/*
 * Holds the selected CityBean items given at construction. The field is package-private, so code
 * in this package may reach it directly.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

import com.pelrerio.mobile.android.sns.normalbean.CityBean;

import java.util.List;

public class InvitefriendsEvent {

	List<CityBean> selectedItem;

	public List<CityBean> getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(List<CityBean> selectedItem) {
		this.selectedItem = selectedItem;
	}

	public InvitefriendsEvent(List<CityBean> selectedItem) {
		this.selectedItem = selectedItem;
	}
}
