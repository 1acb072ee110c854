/*
 * Besides the ids, the event holds a live reference to a UserGroupCardAdapter, so the receiver can
 * update that adapter directly. The adapter stays reachable for as long as the event object is
 * held.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

import com.pelrerio.mobile.android.sns.adapter.UserGroupCardAdapter;

/**
 * Posted when the user applied to join the group of a card; carries the group id, the card's position and the adapter
 * that shows it, so only that card is redrawn.
 */
public class MemberAppliedEvent {
	private String id;
	private int position;
	private UserGroupCardAdapter adapter_recyclerview;

	/**
	 * position is the card's index in the adapter when the event is made. If the list changes
	 * before the event is handled, the index may point at another card.
	 */
	public MemberAppliedEvent(String id, int position, UserGroupCardAdapter adapter_recyclerview) {
		this.id = id;
		this.position = position;
		this.adapter_recyclerview = adapter_recyclerview;
	}

	public String getId() {
		return id;
	}

	public int getPosition() {
		return position;
	}

	public UserGroupCardAdapter getAdapter_recyclerview() {
		return adapter_recyclerview;
	}
}
