/*
 * Carries the new total, not a change, so a receiver should replace its count rather than add to
 * it.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

/**
 * Posted after a comment is sent; carries the card's new comment count.
 */
public class CommentUpdateEvent {
	private int count;

	public CommentUpdateEvent(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
