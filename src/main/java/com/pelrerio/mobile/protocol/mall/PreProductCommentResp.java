/*
 * Paged bean, extending PagableBaseResp, that holds a list of OrderEntry items plus two int flags.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.PagableBaseResp;

import java.util.List;

public class PreProductCommentResp extends PagableBaseResp {

	private List<OrderEntry> orderEntries;

	private int hasLottery;

	private int reviewOrNot;

	public List<OrderEntry> getOrderEntries() {
		return orderEntries;
	}

	public void setOrderEntries(List<OrderEntry> orderEntries) {
		this.orderEntries = orderEntries;
	}

	/**
	 * Returns the stored int as it is, not a boolean.
	 */
	public int hasLottery() {
		return hasLottery;
	}

	public void setHasLottery(int hasLottery) {
		this.hasLottery = hasLottery;
	}

	public int getReviewOrNot() {
		return reviewOrNot;
	}

	/**
	 * The setter is spelled setReviewdOrNot while the getter is getReviewOrNot.
	 */
	public void setReviewdOrNot(int reviewOrNot) {
		this.reviewOrNot = reviewOrNot;
	}

}
