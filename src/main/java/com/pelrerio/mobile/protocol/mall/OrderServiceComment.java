/*
 * One service comment on an order: an id, a creation time string, an int score, a list of comment
 * strings and an int state. Fields start as null or 0 and change only through the setters, which
 * do no range check on the score.
 */
package com.pelrerio.mobile.protocol.mall;

import java.util.List;

public class OrderServiceComment {
	
	private String commentServiceId;
	
	private String createdTime;
	
	private int serviceScore;
	
	/**
	 * serviceComments may be null rather than empty when never set.
	 */
	private List<String> serviceComments;
	
	private int state;

	public String getCommentServiceId() {
		return commentServiceId;
	}

	public void setCommentServiceId(String commentServiceId) {
		this.commentServiceId = commentServiceId;
	}
	

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public int getServiceScore() {
		return serviceScore;
	}

	public void setServiceScore(int serviceScore) {
		this.serviceScore = serviceScore;
	}

	

	public List<String> getServiceComments() {
		return serviceComments;
	}

	public void setServiceComments(List<String> serviceComments) {
		this.serviceComments = serviceComments;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
	
	

}
