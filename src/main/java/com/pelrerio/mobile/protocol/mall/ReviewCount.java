/*
 * Pairs a status id with a count, both kept as strings, so any numeric use needs the caller to
 * parse them first.
 */
package com.pelrerio.mobile.protocol.mall;

public class ReviewCount {
	/*
	 * 状态ID 0:"侍评价",3:"已评价",4:"已完成"
	 */
	private String statusId;
	/*
	 * 借口返回数量
	 */
	private String totalCount;

	public String getStatusId() {
		return statusId;
	}

	public void setStatusId(String statusId) {
		this.statusId = statusId;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
}
