/*
 * Serializable holder for three image URL strings tied to a user's level, used as a field of
 * NewUserProfileResp.
 */
package com.pelrerio.mobile.protocol.common.user;

import java.io.Serializable;

public class UserLevelImgInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization compatible across compatible edits of this
     * class. Changing it makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -221613275289691921L;

    /**
     * 用户等级- 个人界面入口
     */
	private String userProfileLevelUrl;

	/**
	 * 用户会员卡背景
	 */
	private String backgroundImgUrl;

	/**
	 * 用户会员卡条形码
	 */
	private String memberCodeImgUrl;

	public String getUserProfileLevelUrl() {
		return userProfileLevelUrl;
	}

	public void setUserProfileLevelUrl(String userProfileLevelUrl) {
		this.userProfileLevelUrl = userProfileLevelUrl;
	}

	public String getBackgroundImgUrl() {
		return backgroundImgUrl;
	}

	public void setBackgroundImgUrl(String backgroundImgUrl) {
		this.backgroundImgUrl = backgroundImgUrl;
	}

	public String getMemberCodeImgUrl() {
		return memberCodeImgUrl;
	}

	public void setMemberCodeImgUrl(String memberCodeImgUrl) {
		this.memberCodeImgUrl = memberCodeImgUrl;
	}

}
