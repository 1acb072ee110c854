/*
 * Wraps one ReceiptRecordResp supplied to the constructor. Since there is no no-argument
 * constructor, every instance starts with that record, though the setter can replace it later.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

import com.pelrerio.mobile.protocol.sns.ReceiptRecordResp;

/**
 * 发票的回调（自定义）
 *
 */
public class RetryInvoicing {

	public RetryInvoicing(ReceiptRecordResp receiptRecordResp) {
		this.receiptRecordResp = receiptRecordResp;
	}

	private ReceiptRecordResp receiptRecordResp;

	public ReceiptRecordResp getReceiptRecordResp() {
		return receiptRecordResp;
	}

	public void setReceiptRecordResp(ReceiptRecordResp receiptRecordResp) {
		this.receiptRecordResp = receiptRecordResp;
	}

}
