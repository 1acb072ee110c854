/*
 * Base for entries of an IndexBar list. A subclass supplies the text to index, and the index
 * processor stores that text's pinyin and index letter in the two fields.
 */
package com.pelrerio.mobile.android.sns.IndexBar.model;

/**
 * An entry of a list indexed by the IndexBar: the text it is sorted by (target), the pinyin of
 * that text and the index letter that the IndexProcessor works out from it.
 */
public abstract class IndexItem {
	private String baseIndexPinyin;
	/**
	 * IndexBar.scrollToTag compares this letter with the touched one to find where to scroll.
	 */
	private String baseIndexTag;

	/**
	 * The text whose pinyin gives the index letter, such as a name.
	 */
	public abstract String getTarget();

	/**
	 * Items that return false keep their place and tag as they are.
	 */
	public boolean isNeedToPinyin() {
		return true;
	}

	public String getBaseIndexPinyin() {
		return baseIndexPinyin;
	}

	public void setBaseIndexPinyin(String baseIndexPinyin) {
		this.baseIndexPinyin = baseIndexPinyin;
	}

	public String getBaseIndexTag() {
		return baseIndexTag;
	}

	public void setBaseIndexTag(String baseIndexTag) {
		this.baseIndexTag = baseIndexTag;
	}
}
