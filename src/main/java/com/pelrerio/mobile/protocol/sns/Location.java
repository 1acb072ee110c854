/*
 * Serializable place record with text parts (address, city, province, city code) and numeric
 * coordinates. The setters store values as given, with no range checks.
 */
package com.pelrerio.mobile.protocol.sns;

import java.io.Serializable;

public class Location implements Serializable {

    private String address;
    private String city;
    private String province;
    /**
     * A primitive double, so an unset latitude reads as 0.0 rather than null. A real coordinate of
     * zero cannot be told apart from a missing one.
     */
    private double latitude;
    /**
     * The same 0.0 default applies here; the getter and setter use this field's spelling as it
     * stands.
     */
    private double longtitude;
    private String cityCode;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
