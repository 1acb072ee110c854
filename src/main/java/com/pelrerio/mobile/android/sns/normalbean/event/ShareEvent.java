/*
 * The no-argument constructor leaves type null, so receivers must handle a null type.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

/**
 * Asks the screen to open its share dialog; type names the channel, if the page gave one.
 */
public class ShareEvent {
	private String type;

	public ShareEvent() {
	}

	public ShareEvent(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
