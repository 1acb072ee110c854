/*
 * Response carrying one SnsBlogComment, stored and returned unchanged by plain accessors.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class SnsBlogCommentResultResp extends IBaseResp {
	private SnsBlogComment snsBlogComment;

	public SnsBlogComment getSnsBlogComment() {
		return snsBlogComment;
	}

	public void setSnsBlogComment(SnsBlogComment snsBlogComment) {
		this.snsBlogComment = snsBlogComment;
	}

}
