/*
 * Plain event object that holds the tab index passed to its constructor.
 */
package com.pelrerio.mobile.android.sns.widget;

/**
 * Posted when the main screen is asked to open the community tab on its price activity page;
 * carries the community tab index.
 */
public class JumpToPriceActivityEvent {
	private int tabIndex;

	public JumpToPriceActivityEvent(int tabIndex) {
		this.tabIndex = tabIndex;
	}
}
