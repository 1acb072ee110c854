/*
 * Holds a boxed Boolean isText, which may be null. Unboxing a null result from getText would throw
 * NullPointerException.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

/**
 * 图片上传失败
 *
 */
public class UpLoadFailed {

	public UpLoadFailed(Boolean isText) {
		this.isText = isText;
	}

	private Boolean isText;

	public Boolean getText() {
		return isText;
	}

	public void setText(Boolean isText) {
		this.isText = isText;
	}

}
