/*
 * Holds two ints, size and upImageCount, set in the constructor. The class checks no range and no
 * relation between the two values.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

/**
 * 广播--上传图片的时候成功
 * 
 * 
 */
public class UpLoadImageSuccess {

	public UpLoadImageSuccess(int size, int upImageCount) {
		this.size = size;
		this.upImageCount = upImageCount;

	}

	private int size;
	private int upImageCount;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getUpImageCount() {
		return upImageCount;
	}

	public void setUpImageCount(int upImageCount) {
		this.upImageCount = upImageCount;
	}
}
