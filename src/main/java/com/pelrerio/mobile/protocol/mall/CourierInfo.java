/*
 * Holds a courier's name and phone number with the time the delivery was last updated, all as
 * strings; the time is kept as text and never parsed, so ordering or comparing updates is up to
 * the caller.
 */
package com.pelrerio.mobile.protocol.mall;

import java.io.Serializable;

public class CourierInfo implements Serializable {

    private String deliveryUpdateTime;
    private String name;
    private String phoneNumber;

    public String getDeliveryUpdateTime() {
        return deliveryUpdateTime;
    }

    public void setDeliveryUpdateTime(String deliveryUpdateTime) {
        this.deliveryUpdateTime = deliveryUpdateTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
