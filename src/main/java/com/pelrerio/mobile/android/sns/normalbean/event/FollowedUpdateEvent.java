/*
 * Both values are plain ints fixed at construction, follow state first and row position second.
 * Swapping the two arguments compiles without error.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

/**
 * Posted after a follow (1) or unfollow (0) of the member at a row position.
 */
public class FollowedUpdateEvent {
	private int currentUserIsFollowing;
	private int position;

	public FollowedUpdateEvent(int currentUserIsFollowing, int position) {
		this.currentUserIsFollowing = currentUserIsFollowing;
		this.position = position;
	}

	public int getCurrentUserIsFollowing() {
		return currentUserIsFollowing;
	}

	public int getPosition() {
		return position;
	}
}
