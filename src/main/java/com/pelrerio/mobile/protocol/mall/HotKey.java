/*
 * Search hot keyword entry: the keyword text plus an int highLight whose values this class does
 * not interpret.
 */
package com.pelrerio.mobile.protocol.mall;

public class HotKey {
	
	private String hotKeyWord;
	
	private int highLight;

	public String getHotKeyWord() {
		return hotKeyWord;
	}

	public void setHotKeyWord(String hotKeyWord) {
		this.hotKeyWord = hotKeyWord;
	}

	public int getHighLight() {
		return highLight;
	}

	public void setHighLight(int highLight) {
		this.highLight = highLight;
	}
	
	
}
