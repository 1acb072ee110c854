/*
 * Serializable profile of one user: identity, images, follow and content counters, level progress,
 * a related store and joined topics. Almost every member is a field whose getter and setter pass
 * the value through unchanged, and the list setters keep the caller's reference. Two getters build
 * display text: getFollowedCountStr wraps the count formatted by AppUtils in a fixed phrase, and
 * getFollowTxt maps the currentUserIsFollowing code to a follow label.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.android.mall.util.AppUtils;

import java.io.Serializable;
import java.util.List;

public class SnsUser implements Serializable {
	/**
	 * Fixed serial version; Java serialization rejects a stream whose stored value differs, so
	 * changing it stops earlier serialized instances from being read.
	 */
	private static final long serialVersionUID = -7328262030039449764L;

	private String loginName;
	private String id;
	private String coverImage;
	private String avatarImage;
	/**
	 * Int code read by getFollowTxt: 1, 0 and 3 map to labels, and any other value gives none.
	 */
	private int currentUserIsFollowing;
	private int followingCount;
	private int followedCount;
	private int blogReadCount;
	private int publishCount;
	private int collectCount;
	/**
	 * Accessed as getSummery and setSummery; keep that spelling when renaming.
	 */
	private String summery;
	private String nickName;
	private int level;
	private String levelName;

	private String typeName;
	/**
	 * type and typeName are set separately; nothing here keeps the name in step with the code.
	 */
	private int type;

	/**
	 * nextLevelName, currentLevelPoint and nextLevelRequiredPoint are stored as given; this class
	 * does not compare the points or derive progress from them.
	 */
	private String nextLevelName;
	private int currentLevelPoint;
	private int nextLevelRequiredPoint;

	private String relatedStoreName;
	/**
	 * The setter keeps the caller's list reference, so later changes to that list show through
	 * this object.
	 */
	private List<String> relatedStoreImages;
	/**
	 * Spelled realted here and in getRealtedStoreJumpUrl and setRealtedStoreJumpUrl; a rename must
	 * change all three together.
	 */
	private String realtedStoreJumpUrl;

	private int tipCount;

	private int tipUserCount;

	/**
	 * Stored by reference like relatedStoreImages, and null until set.
	 */
	private List<SnsTopic> joinedTopics;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public String getAvatarImage() {
		return avatarImage;
	}

	public void setAvatarImage(String avatarImage) {
		this.avatarImage = avatarImage;
	}

	public int getCurrentUserIsFollowing() {
		return currentUserIsFollowing;
	}

	public void setCurrentUserIsFollowing(int currentUserIsFollowing) {
		this.currentUserIsFollowing = currentUserIsFollowing;
	}

	public int getFollowingCount() {
		return followingCount;
	}

	public void setFollowingCount(int followingCount) {
		this.followingCount = followingCount;
	}

	public int getFollowedCount() {
		return followedCount;
	}
	
	/**
	 * Builds "有" + AppUtils.formatCount(followedCount) + "人关注", leaving the count's formatting
	 * entirely to AppUtils.
	 */
	public String getFollowedCountStr() { 
		return  "有" + AppUtils.formatCount(followedCount) + "人关注";
	}

	/**
	 * Maps the code to a label: 1 gives "已关注", 0 gives "关注", 3 gives "互相关注"; any other value, such
	 * as 2, matches no branch and returns null, so callers that show the text must allow for null.
	 */
	public String  getFollowTxt() { 
		String followTxt  = null;
		if (currentUserIsFollowing == 1) {
			followTxt = "已关注";
		}
		else if (currentUserIsFollowing == 0) {
			followTxt = "关注";
		}
		else if(currentUserIsFollowing == 3){ 
			followTxt = "互相关注";
		}
		return followTxt;
	}

	public void setFollowedCount(int followedCount) {
		this.followedCount = followedCount;
	}

	public int getPublishCount() {
		return publishCount;
	}

	public void setPublishCount(int publishCount) {
		this.publishCount = publishCount;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public List<SnsTopic> getJoinedTopics() {
		return joinedTopics;
	}

	public void setJoinedTopics(List<SnsTopic> joinedTopics) {
		this.joinedTopics = joinedTopics;
	}

	public String getSummery() {
		return summery;
	}

	public void setSummery(String summery) {
		this.summery = summery;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getNextLevelRequiredPoint() {
		return nextLevelRequiredPoint;
	}

	public void setNextLevelRequiredPoint(int nextLevelRequiredPoint) {
		this.nextLevelRequiredPoint = nextLevelRequiredPoint;
	}

	public String getNextLevelName() {
		return nextLevelName;
	}

	public void setNextLevelName(String nextLevelName) {
		this.nextLevelName = nextLevelName;
	}

	public int getCurrentLevelPoint() {
		return currentLevelPoint;
	}

	public void setCurrentLevelPoint(int currentLevelPoint) {
		this.currentLevelPoint = currentLevelPoint;
	}

	public String getRelatedStoreName() {
		return relatedStoreName;
	}

	public void setRelatedStoreName(String relatedStoreName) {
		this.relatedStoreName = relatedStoreName;
	}

	public List<String> getRelatedStoreImages() {
		return relatedStoreImages;
	}

	public void setRelatedStoreImages(List<String> relatedStoreImages) {
		this.relatedStoreImages = relatedStoreImages;
	}

	public String getRealtedStoreJumpUrl() {
		return realtedStoreJumpUrl;
	}

	public void setRealtedStoreJumpUrl(String realtedStoreJumpUrl) {
		this.realtedStoreJumpUrl = realtedStoreJumpUrl;
	}

	public int getTipCount() {
		return tipCount;
	}

	public void setTipCount(int tipCount) {
		this.tipCount = tipCount;
	}

	public int getTipUserCount() {
		return tipUserCount;
	}

	public void setTipUserCount(int tipUserCount) {
		this.tipUserCount = tipUserCount;
	}

	public int getBlogReadCount() {
		return blogReadCount;
	}

	public void setBlogReadCount(int blogReadCount) {
		this.blogReadCount = blogReadCount;
	}

	
}
