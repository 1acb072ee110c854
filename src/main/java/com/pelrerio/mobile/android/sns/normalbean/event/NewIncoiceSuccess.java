/*
 * Carries the MReceiptTitle list given at construction. The getter and setter only store and
 * return that same list reference, with no copy and no null check.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

import com.pelrerio.mobile.protocol.sns.MReceiptTitle;

import java.util.List;

/**
 * 发票的回调
 *
 */
public class NewIncoiceSuccess {

	public NewIncoiceSuccess(List<MReceiptTitle> mReceiptTitles) {
		this.mReceiptTitles = mReceiptTitles;
	}

	private List<MReceiptTitle> mReceiptTitles;

	public List<MReceiptTitle> getMReceiptTitles() {
		return mReceiptTitles;
	}

	public void setMReceiptTitles(List<MReceiptTitle> mReceiptTitles) {
		this.mReceiptTitles = mReceiptTitles;
	}

}
