/*
 * Wraps a single CourierInfo. The getter returns the stored object itself, so null means the
 * response carried none.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.common.IBaseResp;
import com.pelrerio.mobile.protocol.mall.CourierInfo;

/**
 * 配送人员信息
 * <p/>
 */

public class CourierInfoResp extends IBaseResp {

	/**
	 * 配送人员信息
	 */
	private CourierInfo courierInfo;

	public CourierInfo getCourierInfo() {
		return courierInfo;
	}

	public void setCourierInfo(CourierInfo courierInfo) {
		this.courierInfo = courierInfo;
	}

}
