/*
 * Response wrapping one CourierInfo object on top of IBaseResp; courierInfo stays null until
 * setCourierInfo is called.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class CourierInfoResp extends IBaseResp{
	
	private CourierInfo courierInfo;

	public CourierInfo getCourierInfo() {
		return courierInfo;
	}

	public void setCourierInfo(CourierInfo courierInfo) {
		this.courierInfo = courierInfo;
	}
	
	

}
