/*
 * Holds six int share counters: totals per channel for WeChat, Weibo and QQ, and three more for
 * the current user on the same channels. All six start at 0 and are only changed by their setters,
 * so nothing keeps the per-user values at or below the totals.
 */
package com.pelrerio.mobile.protocol.sns;

public class SharingRecord {
	private int sharingToWechatCount;
	private int sharingToWeiboCount;
	private int sharingToQQCount;
	/**
	 * The per-user fields have no "Count" suffix, unlike the totals, which matters to any tool
	 * that maps getters to keys.
	 */
	private int currentUserSharingToWechat;
	private int currentUserSharingToQQ;
	private int currentUserSharingToWeibo;

	public int getSharingToWechatCount() {
		return sharingToWechatCount;
	}

	public void setSharingToWechatCount(int sharingToWechatCount) {
		this.sharingToWechatCount = sharingToWechatCount;
	}

	public int getSharingToWeiboCount() {
		return sharingToWeiboCount;
	}

	public void setSharingToWeiboCount(int sharingToWeiboCount) {
		this.sharingToWeiboCount = sharingToWeiboCount;
	}

	public int getSharingToQQCount() {
		return sharingToQQCount;
	}

	public void setSharingToQQCount(int sharingToQQCount) {
		this.sharingToQQCount = sharingToQQCount;
	}

	public int getCurrentUserSharingToWechat() {
		return currentUserSharingToWechat;
	}

	public void setCurrentUserSharingToWechat(int currentUserSharingToWechat) {
		this.currentUserSharingToWechat = currentUserSharingToWechat;
	}

	public int getCurrentUserSharingToQQ() {
		return currentUserSharingToQQ;
	}

	public void setCurrentUserSharingToQQ(int currentUserSharingToQQ) {
		this.currentUserSharingToQQ = currentUserSharingToQQ;
	}

	public int getCurrentUserSharingToWeibo() {
		return currentUserSharingToWeibo;
	}

	public void setCurrentUserSharingToWeibo(int currentUserSharingToWeibo) {
		this.currentUserSharingToWeibo = currentUserSharingToWeibo;
	}

}
