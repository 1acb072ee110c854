/*
 * Holds the NotePicBean list passed to the constructor. The field is package-private, so
 * same-package code can bypass the getter.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

import com.pelrerio.mobile.android.sns.normalbean.NotePicBean;

import java.util.List;

/**
 * 广播--上传成功
 * 
 * 
 */
public class UpLoadWebImageSuccess {

	public UpLoadWebImageSuccess(List<NotePicBean> list) {
		this.list = list;
	}

	List<NotePicBean> list;

	public List<NotePicBean> getList() {
		return list;
	}

	public void setList(List<NotePicBean> list) {
		this.list = list;
	}
}
