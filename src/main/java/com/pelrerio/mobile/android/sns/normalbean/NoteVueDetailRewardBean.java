/*
 * Bundles a note's tip records, tip count and text labels for the reward row.
 */
package com.pelrerio.mobile.android.sns.normalbean;

import com.pelrerio.mobile.protocol.sns.BlogTipRecord;
import com.pelrerio.mobile.protocol.sns.TextLabel;

import java.util.List;

public class NoteVueDetailRewardBean {
	public NoteVueDetailRewardBean(List<BlogTipRecord> tipRecords, int tipCount, List<TextLabel> textLabels) {
		this.tipRecords = tipRecords;
		this.tipCount = tipCount;
		this.textLabels = textLabels;
	}

	/**
	 * tipCount is stored as passed and is not derived from tipRecords. It may therefore differ
	 * from the list size, for example a count of 30 with only 5 records.
	 */
	private int tipCount;
	private List<TextLabel> textLabels;
	private List<BlogTipRecord> tipRecords;

	public List<TextLabel> getTextLabels() {
		return textLabels;
	}

	public void setTextLabels(List<TextLabel> textLabels) {
		this.textLabels = textLabels;
	}

	public List<BlogTipRecord> getTipRecords() {
		return tipRecords;
	}

	public void setTipRecords(List<BlogTipRecord> tipRecords) {
		this.tipRecords = tipRecords;
	}

	public int getTipCount() {
		return tipCount;
	}

	public void setTipCount(int tipCount) {
		this.tipCount = tipCount;
	}
}
