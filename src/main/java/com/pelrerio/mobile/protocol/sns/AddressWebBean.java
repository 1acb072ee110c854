/*
 * Serializable holder for a single address identifier, read and written through a plain getter and
 * setter.
 */
package com.pelrerio.mobile.protocol.sns;

import java.io.Serializable;

public class AddressWebBean implements Serializable {

    private String addressId;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }
}
