/*
 * Holds no data, so an instance can only be told apart by its class.
 */
package com.pelrerio.mobile.android.sns.normalbean;

public class NoteCommentViewMoreBean {

	public NoteCommentViewMoreBean() {

	}
}
