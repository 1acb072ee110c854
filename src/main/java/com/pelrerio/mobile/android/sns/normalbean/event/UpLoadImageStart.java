/*
 * Carries a NotePicBean list plus a retry flag. The field initializer sets isRetry to false, but
 * the constructor always assigns it, so that default is replaced in every instance.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

import com.pelrerio.mobile.android.sns.normalbean.NotePicBean;

import java.util.List;

/**
 * 广播--通知开始上传图片
 * 
 * 
 */
public class UpLoadImageStart {

	public UpLoadImageStart(List<NotePicBean> list, boolean isRetry) {
		this.list = list;
		this.isRetry = isRetry;
	}

	private List<NotePicBean> list;
	private boolean isRetry = false;

	public List<NotePicBean> getList() {
		return list;
	}

	public void setList(List<NotePicBean> list) {
		this.list = list;
	}

	public boolean isRetry() {
		return isRetry;
	}

	public void setRetry(boolean isRetry) {
		this.isRetry = isRetry;
	}
}
