/*
 * Holds a list of MReceiptRecord entries on an IBaseResp subclass; the getter returns the stored
 * list itself, and it is null until set.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

public class ReceiptRecordResp extends IBaseResp {
	private List<MReceiptRecord> mReceiptRecords;

	public List<MReceiptRecord> getMReceiptRecords() {
		return mReceiptRecords;
	}

	public void setMReceiptRecords(List<MReceiptRecord> mReceiptRecords) {
		this.mReceiptRecords = mReceiptRecords;
	}

}
