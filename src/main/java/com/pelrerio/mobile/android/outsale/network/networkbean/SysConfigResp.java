/*
 * Holds two int system settings, imgCacheTime and homeCached, with plain accessors. The code does
 * not state the unit of imgCacheTime.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.common.IBaseResp;

/**
 * 系统配置参数信息
 * <p/>
 */

public class SysConfigResp extends IBaseResp {

	/**
	 * 图片缓存时间，由服务器端传入
	 */
	private int imgCacheTime;

	/**
	 * The explicit 0 matches the int default, so an absent value and a sent 0 read the same.
	 */
	private int homeCached = 0;

	public int getImgCacheTime() {
		return imgCacheTime;
	}

	public void setImgCacheTime(int imgCacheTime) {
		this.imgCacheTime = imgCacheTime;
	}

	public int getHomeCached() {
		return homeCached;
	}

	public void setHomeCached(int homeCached) {
		this.homeCached = homeCached;
	}

}
