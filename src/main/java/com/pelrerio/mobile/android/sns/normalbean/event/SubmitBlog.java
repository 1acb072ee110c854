/*
 * Pairs a success flag with the SnsBlogResultResp from the server, both passed to the constructor.
 * The class does not link them, so a failed result may still hold a response and a successful one
 * may hold null.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

import com.pelrerio.mobile.protocol.sns.SnsBlogResultResp;

public class SubmitBlog {
	public SubmitBlog(boolean isSucess, SnsBlogResultResp snsBlogResultResp) {
		this.isSucess = isSucess;
		this.snsBlogResultResp = snsBlogResultResp;
	}

	/**
	 * 是否成功
	 */
	private boolean isSucess;
	/**
	 * 服务器返回结果
	 */
	private SnsBlogResultResp snsBlogResultResp;

	public boolean isSucess() {
		return isSucess;
	}

	public void setSucess(boolean isSucess) {
		this.isSucess = isSucess;
	}

	public SnsBlogResultResp getSnsBlogResultResp() {
		return snsBlogResultResp;
	}

	public void setSnsBlogResultResp(SnsBlogResultResp snsBlogResultResp) {
		this.snsBlogResultResp = snsBlogResultResp;
	}
}
