/*
 * Holds a status string, a list item position and that item's following state, all three set by
 * the constructor and changeable through setters. There is no no-argument constructor, so every
 * instance is created with all three values.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

public class AttentionEvent {
	private String status;// 状态
	private int position;// 条目位置
	private int currentUserIsFollowing;// 条目的状态

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getCurrentUserIsFollowing() {
		return currentUserIsFollowing;
	}

	public void setCurrentUserIsFollowing(int currentUserIsFollowing) {
		this.currentUserIsFollowing = currentUserIsFollowing;
	}

	public AttentionEvent(String status, int position,
			int currentUserIsFollowing) {
		super();
		this.status = status;
		this.position = position;
		this.currentUserIsFollowing = currentUserIsFollowing;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
