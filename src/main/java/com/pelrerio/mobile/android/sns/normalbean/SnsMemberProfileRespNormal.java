/*
 * Holds a single UserProfileResp reference behind a plain getter and setter. It stays null until
 * the setter runs, because no constructor assigns it.
 */
package com.pelrerio.mobile.android.sns.normalbean;

import com.pelrerio.mobile.protocol.common.user.UserProfileResp;

public class SnsMemberProfileRespNormal {

	/**
	 * @return the snsMemberProfileResp
	 */
	public UserProfileResp getSnsMemberProfileResp() {
		return snsMemberProfileResp;
	}

	/**
	 * @param snsMemberProfileResp
	 *            the snsMemberProfileResp to set
	 */
	public void setSnsMemberProfileResp(UserProfileResp snsMemberProfileResp) {
		this.snsMemberProfileResp = snsMemberProfileResp;
	}

	private UserProfileResp snsMemberProfileResp;
}
