/*
 * Wraps one row of a note detail list: the note itself, a comment, or the reward section. Each
 * constructor sets exactly one of the three and leaves the others null, so readers can tell the
 * row kind by which getter returns non-null.
 */
package com.pelrerio.mobile.android.sns.normalbean;

import com.pelrerio.mobile.protocol.sns.SnsBlog;
import com.pelrerio.mobile.protocol.sns.SnsBlogComment;

public class NoteVueDetailItemBean {
	// 此标志用以判断是否是第一条评论
	private boolean isFirstComment;

	public boolean isFirstComment() {
		return isFirstComment;
	}

	public void setFirstComment(boolean isFirstComment) {
		this.isFirstComment = isFirstComment;
	}

	public NoteVueDetailItemBean(SnsBlog snsBlog) {
		this.snsBlog = snsBlog;
	}

	public NoteVueDetailItemBean(SnsBlogComment snsBlogComment) {
		this.snsBlogComment = snsBlogComment;
	}

	public NoteVueDetailItemBean(NoteVueDetailRewardBean rewardBean) {
		this.rewardBean = rewardBean;
	}

	/**
	 * isFirstComment starts false and is set separately from these payloads. The setters can fill
	 * more than one payload on the same bean.
	 */
	private SnsBlogComment snsBlogComment;
	private SnsBlog snsBlog;
	private NoteVueDetailRewardBean rewardBean;

	public SnsBlogComment getSnsBlogComment() {
		return snsBlogComment;
	}

	public void setSnsBlogComment(SnsBlogComment snsBlogComment) {
		this.snsBlogComment = snsBlogComment;
	}

	public SnsBlog getSnsBlog() {
		return snsBlog;
	}

	public void setSnsBlog(SnsBlog snsBlog) {
		this.snsBlog = snsBlog;
	}

	public NoteVueDetailRewardBean getRewardBean() {
		return rewardBean;
	}

	public void setRewardBean(NoteVueDetailRewardBean rewardBean) {
		this.rewardBean = rewardBean;
	}
}
