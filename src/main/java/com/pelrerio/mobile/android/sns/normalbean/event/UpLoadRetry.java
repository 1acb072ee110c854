/*
 * Carries a NotePicBean list and a boolean, both passed to the constructor. The list is exposed
 * through getmFailureList and setmFailureList, which store and return the same reference.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

import com.pelrerio.mobile.android.sns.normalbean.NotePicBean;

import java.util.List;

/**
 * 图片上传的时候，上传失败的图片
 *
 */
public class UpLoadRetry {

	public UpLoadRetry(List<NotePicBean> mFailureList, boolean isRetry) {
		this.mFailureList = mFailureList;
		this.isRetry = isRetry;
	}

	private List<NotePicBean> mFailureList;
	/**
	 * 是否重试
	 */
	private boolean isRetry;

	public List<NotePicBean> getmFailureList() {
		return mFailureList;
	}

	public void setmFailureList(List<NotePicBean> mFailureList) {
		this.mFailureList = mFailureList;
	}

}
