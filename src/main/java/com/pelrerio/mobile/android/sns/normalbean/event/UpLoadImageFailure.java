/*
 * Carries the NotePicBean list supplied at construction. The list is stored by reference without
 * copying, so later changes to it show through getList.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

import com.pelrerio.mobile.android.sns.normalbean.NotePicBean;

import java.util.List;

/**
 * 广播--上传图片的时候失败
 * 
 * 
 */
public class UpLoadImageFailure {

	public UpLoadImageFailure(List<NotePicBean> list) {

		this.list = list;
	}

	private List<NotePicBean> list;

	public List<NotePicBean> getList() {
		return list;
	}

	public void setList(List<NotePicBean> list) {
		this.list = list;
	}
}
