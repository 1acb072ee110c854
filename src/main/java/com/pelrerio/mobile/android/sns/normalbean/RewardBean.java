/*
 * Pairs the tip record list with a count that is set independently.
 */
package com.pelrerio.mobile.android.sns.normalbean;

import com.pelrerio.mobile.protocol.sns.BlogTipRecord;

import java.util.List;

/**
 * The reward row of a note's detail list: the tip records and their count.
 */
public class RewardBean {
	private List<BlogTipRecord> blogTipRecords;
	/**
	 * count is not derived from blogTipRecords, so it can differ from the list's size. The list is
	 * stored as given, without a copy.
	 */
	private int count;

	public List<BlogTipRecord> getBlogTipRecords() {
		return blogTipRecords;
	}

	public void setBlogTipRecords(List<BlogTipRecord> blogTipRecords) {
		this.blogTipRecords = blogTipRecords;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
