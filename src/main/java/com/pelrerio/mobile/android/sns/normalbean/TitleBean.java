/*
 * Wraps one title string. The setter lets the row's text change after the bean is made.
 */
package com.pelrerio.mobile.android.sns.normalbean;

/**
 * A section title row of the group list.
 */
public class TitleBean {
	private String title;

	public TitleBean(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
