/*
 * Mutable pair of strings with getters and setters and no checks; either value may be null until
 * it is set.
 */
package com.pelrerio.mobile.android.outsale.support.common;

/**
 * The city the device was last located in: its name and city code.
 */
public class CityInfo {
    private String cityName;
    private String cityCode;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
