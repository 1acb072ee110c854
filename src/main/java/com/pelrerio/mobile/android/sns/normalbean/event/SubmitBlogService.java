/*
 * Holds an SnsBlog to submit together with a boolean origin flag. Both are fixed at construction
 * and can be changed afterwards through the setters.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

import com.pelrerio.mobile.protocol.sns.SnsBlog;

public class SubmitBlogService {

	private SnsBlog blog;

	/**
	 * 从话题页进
	 */
	private boolean isFromTopic;

	public SubmitBlogService(SnsBlog blog, boolean isFromTopic) {
		this.blog = blog;
		this.isFromTopic = isFromTopic;
	}

	public SnsBlog getBlog() {
		return blog;
	}

	public void setBlog(SnsBlog blog) {
		this.blog = blog;
	}

	public boolean isFromTopic() {
		return isFromTopic;
	}

	public void setFromTopic(boolean isFromTopic) {
		this.isFromTopic = isFromTopic;
	}
}
