/*
 * Plain holder for one search result: three text fields and a coordinate pair, each with a getter
 * and setter, plus getName and getLocation, which read city and district back under other names so
 * callers need not know how the fields are reused.
 */
package com.pelrerio.mobile.android.outsale.poi;

/**
 * One place found by a POI search (PoiLocator.searchPoi). PoiLocator fills city with the POI's
 * title, district with its snippet (the street address) and address with its area code.
 */
public class OutsaleLocation {
    private String city;
    private String district;
    private String address;
    /**
     * Longitude and latitude are primitives, so a result whose coordinates were never set reads as
     * 0.0, not null.
     */
    private double longitude;
    private double latitude;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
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

    /** The place's name: the POI title, kept in city. */
    public String getName() {
        return city;
    }

    /** Where the place lies: the POI snippet, kept in district. */
    public String getLocation() {
        return district;
    }
}
