/*
 * Bean extending IBaseResp that groups three pieces of order comment data: one OrderComment, a
 * list of OrderProductComment entries and one OrderServiceComment, each stored and returned
 * through its own accessors without checks.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

public class PosOrderCommentResp extends IBaseResp {

	private OrderComment orderComment;
	/**
	 * Null until set; the list reference is kept as given, not copied.
	 */
	private List<OrderProductComment> orderComments;
	private OrderServiceComment orderServiceComment;

	public OrderComment getOrderComment() {
		return orderComment;
	}

	public void setOrderComment(OrderComment orderComment) {
		this.orderComment = orderComment;
	}

	public List<OrderProductComment> getOrderComments() {
		return orderComments;
	}

	public void setOrderComments(List<OrderProductComment> orderComments) {
		this.orderComments = orderComments;
	}

	public OrderServiceComment getOrderServiceComment() {
		return orderServiceComment;
	}

	public void setOrderServiceComment(OrderServiceComment orderServiceComment) {
		this.orderServiceComment = orderServiceComment;
	}

}
