/*
 * Wraps a single SnsActivityEnrollResult on an IBaseResp subclass; it is null until
 * setEnrollResult is called.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class SnsActivityEnrollResultResp extends IBaseResp {

	private SnsActivityEnrollResult enrollResult;

	public SnsActivityEnrollResult getEnrollResult() {
		return enrollResult;
	}

	public void setEnrollResult(SnsActivityEnrollResult enrollResult) {
		this.enrollResult = enrollResult;
	}

}
