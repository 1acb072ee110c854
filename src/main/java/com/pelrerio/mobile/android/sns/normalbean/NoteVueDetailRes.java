/*
 * A write-only bean: it has setters and no getters, so its fields are read only when the object is
 * serialized to JSON. Which fields get set depends on whether the source is a blog or a mood. The
 * fields that are not set stay null.
 */
package com.pelrerio.mobile.android.sns.normalbean;

import com.pelrerio.mobile.protocol.sns.Location;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.SnsUser;

import java.util.List;

/**
 * The blog data handed to the detail web page as JSON once the page has loaded: a blog sends its
 * cover and title, a mood its text and location; both send time, media, owner, read count and
 * the viewing user's id.
 */
public class NoteVueDetailRes {
	private String coverImg;
	private String title;
	private String content;
	private Location location;
	/**
	 * createdTime and readCount are Strings, so they go out as string values rather than numbers.
	 */
	private String createdTime;
	private List<MediaContent> mediaContents;
	private SnsUser owner;
	private String readCount;
	/**
	 * uid is set on its own and is not taken from owner, so the two can differ.
	 */
	private String uid;

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public void setMediaContents(List<MediaContent> mediaContents) {
		this.mediaContents = mediaContents;
	}

	public void setOwner(SnsUser owner) {
		this.owner = owner;
	}

	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
