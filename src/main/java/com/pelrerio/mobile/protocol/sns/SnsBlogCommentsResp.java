/*
 * Paged response extending FlowPageableResp with two separate SnsBlogComment lists, hotComments
 * and comments; the class neither merges them nor checks whether a comment appears in both.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.FlowPageableResp;

import java.util.List;

public class SnsBlogCommentsResp extends FlowPageableResp {
	private List<SnsBlogComment> hotComments;
	private List<SnsBlogComment> comments;

	public List<SnsBlogComment> getHotComments() {
		return hotComments;
	}

	public void setHotComments(List<SnsBlogComment> hotComments) {
		this.hotComments = hotComments;
	}

	public List<SnsBlogComment> getComments() {
		return comments;
	}

	public void setComments(List<SnsBlogComment> comments) {
		this.comments = comments;
	}

}
