/*
 * Carries a list of MediaBean entries from the constructor. The class performs no sorting, so the
 * list keeps whatever order the caller gave it.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

import com.pelrerio.mobile.android.sns.normalbean.MediaBean;

import java.util.List;

public class SelectVideoEvent {

	private List<MediaBean> sortlist;

	public List<MediaBean> getSortlist() {
		return sortlist;
	}

	public void setSortlist(List<MediaBean> sortlist) {
		this.sortlist = sortlist;
	}

	public SelectVideoEvent(List<MediaBean> sortlist) {
		this.sortlist = sortlist;
	}
}
