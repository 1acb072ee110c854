/*
 * Response that splits addresses into two lists, available and unavailable, on top of the
 * IBaseResp fields. The caller fills each list, since nothing here decides where an address goes
 * or checks for overlap. An unset list is null.
 */
package com.pelrerio.mobile.protocol.common.user;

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
