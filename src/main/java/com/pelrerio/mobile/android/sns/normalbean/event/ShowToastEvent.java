/*
 * Stores the message as given. Nothing here checks it for null or empty text.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

/**
 * Asks the screen to show a toast with the message.
 */
public class ShowToastEvent {
	private String message;

	public ShowToastEvent(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
