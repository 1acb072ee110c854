/*
 * Holds one comment on a blog post as plain data: author, counts, text, attached media and a list
 * of replies of this same type, so comments can nest into a tree. Most members are fields with a
 * getter and setter that store and return the value unchanged. getLikeStrCount and getFormateTime
 * derive display text instead. Nothing here validates values or keeps related fields in step, such
 * as content with contentAt or replyCount with replies.
 */
package com.pelrerio.mobile.protocol.sns;

import android.text.SpannableString;

import com.pelrerio.mobile.android.sns.util.FormatUtils;

import java.util.List;

public class SnsBlogComment {
	private String id;
	private SnsUser owner;
	private int replyCount;
	private int likeCount;
	private String createdTime;
	private String content;
	private List<MediaContent> mediaContents;
	/**
	 * Each reply is itself an SnsBlogComment and may carry its own replies; this class sets no
	 * depth limit and does not check the list size against replyCount.
	 */
	private List<SnsBlogComment> replies;
	private SnsUser replyTo;
	private int currentUserLike;
	private SnsBlog commentOn;
	/**
	 * Written only through setContentLine; there is no setLineCount.
	 */
	private int lineCount;
	private SpannableString contentAt;

	public SpannableString getContentAt() {
		return contentAt;
	}

	public void setContentAt(SpannableString contentAt) {
		this.contentAt = contentAt;
	}

	private List<SnsUser> communityUsers;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public SnsUser getOwner() {
		return owner;
	}

	public void setOwner(SnsUser owner) {
		this.owner = owner;
	}

	public int getLikeCount() {
		return likeCount;
	}
	
	/**
	 * Decimal text of likeCount, for example 12 gives "12".
	 */
	public String getLikeStrCount() {
		return likeCount + "";
	}
	
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
	
	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	/**
	 * Formats on each call and caches nothing, so the text always follows the current createdTime.
	 */
	public String getFormateTime() {
		return FormatUtils.formatRelativeTime(createdTime);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<MediaContent> getMediaContents() {
		return mediaContents;
	}

	public void setMediaContents(List<MediaContent> mediaContents) {
		this.mediaContents = mediaContents;
	}

	public List<SnsBlogComment> getReplies() {
		return replies;
	}

	public void setReplies(List<SnsBlogComment> replies) {
		this.replies = replies;
	}

	public SnsUser getReplyTo() {
		return replyTo;
	}

	public void setReplyTo(SnsUser replyTo) {
		this.replyTo = replyTo;
	}

	public int getCurrentUserLike() {
		return currentUserLike;
	}

	public void setCurrentUserLike(int currentUserLike) {
		this.currentUserLike = currentUserLike;
	}

	public SnsBlog getCommentOn() {
		return commentOn;
	}

	public void setCommentOn(SnsBlog commentOn) {
		this.commentOn = commentOn;
	}

	public int getLineCount() {
		return lineCount;
	}

	public void setContentLine(int line) {
		lineCount = line;
	}

	public List<SnsUser> getCommunityUsers() {
		return communityUsers;
	}

	public void setCommunityUsers(List<SnsUser> communityUsers) {
		this.communityUsers = communityUsers;
	}

}
