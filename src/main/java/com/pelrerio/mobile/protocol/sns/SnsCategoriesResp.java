/*
 * Response holding the list of SnsCategory entries, returned as stored and null if never set.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

public class SnsCategoriesResp extends IBaseResp {
	private List<SnsCategory> categories;

	public List<SnsCategory> getCategories() {
		return categories;
	}

	public void setCategories(List<SnsCategory> categories) {
		this.categories = categories;
	}
}
