/*
 * Holds a keyword plus an int showOrNot flag that reads 0 until set; plain accessors only.
 */
package com.pelrerio.mobile.protocol.mall;

public class SearchEntity {

	private String keyWord;
	private int showOrNot;

	public int getShowOrNot() {
		return showOrNot;
	}

	public void setShowOrNot(int showOrNot) {
		this.showOrNot = showOrNot;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

}
