/*
 * Two Strings fixed at construction, order id first and return page second. Nothing here checks
 * either one for null or empty.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

/**
 * Asks the web screen to pay for a group buy: the order id and the page to return to.
 */
public class GroupBuyPayEvent {
	private String id;
	private String url;

	public GroupBuyPayEvent(String id, String url) {
		this.id = id;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}
}
