/*
 * A serializable, manually chosen position with coordinates, an area code, a city name and a name.
 * setCityName and setToken write the same city field, and name can be set but never read back.
 */
package com.pelrerio.mobile.android.outsale.util;

import java.io.Serializable;

public class ManualLocation implements Serializable {
    private double longitude ;

    private double latitude;

    private String adCode;

    private String cityName ;

    private String name;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /** The city a place search ran in (MoreAddressActivity): the city name. */
    public void setToken(String token) {
        this.cityName = token;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Shows the coordinates, area code and city name under short labels; name is left out.
     */
    @Override
    public String toString() {
        return "ManualBeanUtil{" +
                "manLg=" + longitude +
                ", manLat=" + latitude +
                ", manAdCode='" + adCode + '\'' +
                ", manCityName='" + cityName + '\'' +
                '}';
    }
}
