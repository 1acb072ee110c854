/*
 * Holds a single comment count, which is zero until set.
 */
package com.pelrerio.mobile.android.sns.normalbean;

public class CommentHeadBean {
	private int commentnum;

	public int getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(int commentnum) {
		this.commentnum = commentnum;
	}
}
