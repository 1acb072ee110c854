/*
 * Response pairing one SnsBlog with a list of hot comments; both are plain fields, set and read
 * unchanged.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

public class SnsBlogResp extends IBaseResp {
	private SnsBlog snsBlog;
	private List<SnsBlogComment> hotComments;

	public SnsBlog getSnsBlog() {
		return snsBlog;
	}

	public void setSnsBlog(SnsBlog snsBlog) {
		this.snsBlog = snsBlog;
	}

	public List<SnsBlogComment> getHotComments() {
		return hotComments;
	}

	public void setHotComments(List<SnsBlogComment> hotComments) {
		this.hotComments = hotComments;
	}
	

}
