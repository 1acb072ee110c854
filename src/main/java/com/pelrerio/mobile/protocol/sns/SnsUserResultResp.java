package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;

/****
 * 用户结果返回
 */
public class SnsUserResultResp extends IBaseResp{
	
	/**
	 * Kept as an int, not a boolean; it reads 0 when never set, and no range is checked.
	 */
	private int currentUserIsFollowing;

	/**
	 * @return the currentUserIsFollowing
	 */
	public int getCurrentUserIsFollowing() {
		return currentUserIsFollowing;
	}

	/**
	 * @param currentUserIsFollowing the currentUserIsFollowing to set
	 */
	public void setCurrentUserIsFollowing(int currentUserIsFollowing) {
		this.currentUserIsFollowing = currentUserIsFollowing;
	}
}
