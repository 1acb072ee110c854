/*
 * Describes one message category row: a numeric category, title, image, unread count and the time
 * and title of the last message. Three getters return display text instead of the raw field, so a
 * value read back can differ from the one set.
 */
package com.pelrerio.mobile.protocol.sns;

import android.text.TextUtils;

import com.pelrerio.mobile.android.sns.util.FormatUtils;

public class SnsMessageCategory {
	private int category;

	private String title;

	private String image;

	private int unreadMessageCount;

	private String lastReceivedMessageTime;

	private String lastReceivedMessageTitle;

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}

	public String getUnreadMessageCountStr() {
		// Caps the text: 150 gives "99+", 99 gives "99", 0 gives "0".
		return unreadMessageCount > 99 ? "99+" : "" + unreadMessageCount;
	}

	public void setUnreadMessageCount(int unreadMessageCount) {
		this.unreadMessageCount = unreadMessageCount;
	}

	public String getLastReceivedMessageTime() {
		// A null or empty time yields "" without calling FormatUtils; otherwise the relative-time
		// text.
		return TextUtils.isEmpty(lastReceivedMessageTime) ? "" : FormatUtils.formatRelativeTime(lastReceivedMessageTime);
	}

	public void setLastReceivedMessageTime(String lastReceivedMessageTime) {
		this.lastReceivedMessageTime = lastReceivedMessageTime;
	}

	public String getLastReceivedMessageTitle() {
		// With no last title, falls back to "当前没有" followed by this category's title.
		return TextUtils.isEmpty(lastReceivedMessageTitle) ? "当前没有" + title : lastReceivedMessageTitle;
	}

	public void setLastReceivedMessageTitle(String lastReceivedMessageTitle) {
		this.lastReceivedMessageTitle = lastReceivedMessageTitle;
	}
}
