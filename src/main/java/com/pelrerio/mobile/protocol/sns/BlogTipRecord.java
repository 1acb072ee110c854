/*
 * Holds one tip entry: an id, an int amount, the gift id and name, a creation time kept as text,
 * and the SnsUser who gave the tip.
 */
package com.pelrerio.mobile.protocol.sns;

public class BlogTipRecord {
	private String id;
	/**
	 * An int that defaults to 0 when unset, so a zero amount and an absent amount look the same.
	 */
	private int tipAmount;
	private String giftId;
	/**
	 * Kept as a String with no parsing, so the format is whatever the setter was given.
	 */
	private String createdTime;
	private SnsUser tipByUser;
	private String giftName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getTipAmount() {
		return tipAmount;
	}

	public void setTipAmount(int tipAmount) {
		this.tipAmount = tipAmount;
	}

	public String getGiftId() {
		return giftId;
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public SnsUser getTipByUser() {
		return tipByUser;
	}

	public void setTipByUser(SnsUser tipByUser) {
		this.tipByUser = tipByUser;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

}
