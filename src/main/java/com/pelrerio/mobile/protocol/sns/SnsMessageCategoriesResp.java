/*
 * Response holding the list of SnsMessageCategory rows, each of which formats its own count, time
 * and title for display.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

public class SnsMessageCategoriesResp extends IBaseResp {
	private List<SnsMessageCategory> categories;

	public List<SnsMessageCategory> getCategories() {
		return categories;
	}

	public void setCategories(List<SnsMessageCategory> categories) {
		this.categories = categories;
	}
}
