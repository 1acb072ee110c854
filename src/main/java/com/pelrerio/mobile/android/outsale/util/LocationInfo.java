package com.pelrerio.mobile.android.outsale.util;

import java.io.Serializable;

/**
 * Serializable automatic position. Coordinates are 0 until set. Address has a setter only, so
 * this class gives no way to read it back. ShopDefaults reads its longitude, latitude, city (the
 * city shown and searched in) and area code (the cityCode and area sent).
 */
public class LocationInfo implements Serializable {

    private String district;//区域名称
    private String city;//城市
    private String adCode;//区域编码
    private double longitude = 0;//经度
    private double latitude = 0;//纬度
    private String address;//完整地址

    public void setDistrict(String district) {
        this.district = district;
    }


    public void setAddress(String address) {
        this.address = address;
    }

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
