/*
 * Builds a contact from a name and a number, and gives the name to the index base class as its
 * target.
 */
package com.pelrerio.mobile.android.sns.normalbean;

import com.pelrerio.mobile.android.sns.IndexBar.model.IndexItem;

/**
 * A phone contact: display name and number; sorted and tagged by the pinyin of the name.
 */
public class ContactsInfo extends IndexItem {
	public String name;
	public String phone;

	public ContactsInfo(String name, String phone) {
		this.name = name;
		this.phone = phone;
	}

	/**
	 * A null name gives an empty string, so the target is never null even though name is a public
	 * field.
	 */
	@Override
	public String getTarget() {
		return name == null ? "" : name;
	}

	public String getPhone() {
		return phone;
	}
}
