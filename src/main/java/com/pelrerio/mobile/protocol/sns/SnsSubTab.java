/*
 * Holds one selected sub-tab index; the only constructor requires it, so the initializer's 0 is
 * always overwritten. No range is checked.
 */
package com.pelrerio.mobile.protocol.sns;

public class SnsSubTab  {
	private int currentSelected = 0;

	public SnsSubTab(int currentSelected) {
		this.currentSelected = currentSelected;
	}

	public int getCurrentSelected() {
		return currentSelected;
	}

	public void setCurrentSelected(int currentSelected) {
		this.currentSelected = currentSelected;
	}

}
