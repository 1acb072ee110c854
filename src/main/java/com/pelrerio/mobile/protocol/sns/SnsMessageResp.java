/*
 * Response wrapping a single SnsMessage, stored and returned unchanged.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class SnsMessageResp extends IBaseResp {
	private SnsMessage message;

	public SnsMessage getMessage() {
		return message;
	}

	public void setMessage(SnsMessage message) {
		this.message = message;
	}
	

}
