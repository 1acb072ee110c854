/*
 * Paged response extending FlowPageableResp that holds a list of BlogTipRecord entries, passed
 * through its accessors unchanged.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.FlowPageableResp;

import java.util.List;

public class SnsBlogTipsResp extends FlowPageableResp {
	private List<BlogTipRecord> tipRecords;

	public List<BlogTipRecord> getTipRecords() {
		return tipRecords;
	}

	public void setTipRecords(List<BlogTipRecord> tipRecords) {
		this.tipRecords = tipRecords;
	}

}
