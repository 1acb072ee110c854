/*
 * Pairs a success flag with the ImageLabelsResp returned by the server, both given to the
 * constructor. Nothing in the class ties the two together, so a false flag may still carry a
 * response and a true flag may carry null.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

import com.pelrerio.mobile.protocol.common.media.ImageLabelsResp;

public class GetImageLableResult {// 获取图片中的标签

	public GetImageLableResult(boolean isSucess,
			ImageLabelsResp imageLabelsResp) {
		this.isSucess = isSucess;
		this.imageLabelsResp = imageLabelsResp;
	}

	/**
	 * 是否成功
	 */
	private boolean isSucess;
	/**
	 * 服务器返回结果
	 */
	private ImageLabelsResp imageLabelsResp;

	public boolean isSucess() {
		return isSucess;
	}

	public void setSucess(boolean isSucess) {
		this.isSucess = isSucess;
	}

	public ImageLabelsResp getImageLabelsResp() {
		return imageLabelsResp;
	}

	public void setImageLabelsResp(ImageLabelsResp imageLabelsResp) {
		this.imageLabelsResp = imageLabelsResp;
	}

}
