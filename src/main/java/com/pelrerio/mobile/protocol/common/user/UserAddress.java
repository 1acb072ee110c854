package com.pelrerio.mobile.protocol.common.user;

import com.pelrerio.mobile.protocol.common.LgLatData;

import java.io.Serializable;

/**
 * Serializable delivery address holding the address text, the city code and name, an id, a
 * location, a phone number, a receiver name, the int flags isDefault and labelType, and a nested
 * LgLatData position.
 */
public class UserAddress implements Serializable {

    private String address;
    private String cityCode;
    private String cityName;
    private String id;
    /**
     * An int and not a boolean; it defaults to 0 until set. No check keeps only one address per
     * list marked as the default.
     */
    private int isDefault;
    /**
     * Defaults to 0 until set, and any int value is kept.
     */
    private int labelType;
    /**
     * Null until set. LgLatData is Serializable, so serializing the address carries the
     * coordinates along with it.
     */
    private LgLatData lgLatData;
    private String location;
    /**
     * Stored exactly as given, with no format check.
     */
    private String phoneNumber;
    private String receiverName;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getLabelType() {
        return labelType;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public LgLatData getLgLatData() {
        return lgLatData;
    }

    public void setLgLatData(LgLatData lgLatData) {
        this.lgLatData = lgLatData;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }
}
