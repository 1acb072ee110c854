/*
 * Has only the default constructor and a getter and setter for each field. This is the shape
 * reflective JSON mappers need to write the object and rebuild it.
 */
package com.pelrerio.mobile.android.sns.normalbean;

/**
 * The member's name, avatar, level and point rank, cached in the preferences as JSON to build the
 * membership benefits page address.
 */
public class MemberDataBean {
	private String avatar;
	private String name;
	private String level;
	/**
	 * levelId and rank are primitives, so they read 0 until set. They are never null.
	 */
	private int levelId;
	private int rank;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getLevelId() {
		return levelId;
	}

	public void setLevelId(int levelId) {
		this.levelId = levelId;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
}
