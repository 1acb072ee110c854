/*
 * Splits the user's addresses into two lists, available and unavailable. The class does no sorting
 * or filtering itself, so membership is decided by whatever fills it. Each getter returns its list
 * itself, and a list that was never set stays null rather than empty.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.common.user.UserAddress;
import com.pelrerio.mobile.protocol.common.IBaseResp;
import java.util.List;

public class UserAddressListResp extends IBaseResp {

	private List<UserAddress> availableAddresses;
	private List<UserAddress> unavailableAddresses;

	public List<UserAddress> getAvailableAddresses() {
		return availableAddresses;
	}

	public void setAvailableAddresses(List<UserAddress> availableAddresses) {
		this.availableAddresses = availableAddresses;
	}

	public List<UserAddress> getUnavailableAddresses() {
		return unavailableAddresses;
	}

	public void setUnavailableAddresses(List<UserAddress> unavailableAddresses) {
		this.unavailableAddresses = unavailableAddresses;
	}

}
