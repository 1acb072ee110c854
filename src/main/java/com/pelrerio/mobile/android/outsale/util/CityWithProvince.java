/*
 * Values come in through the four-argument constructor. Getters exist for name, province and
 * provinceId only, so cityId shows up nowhere but in toString.
 */
package com.pelrerio.mobile.android.outsale.util;

/**
 * City entry with its province. The no-argument constructor leaves every field null, and nothing
 * here can change a field after construction.
 */
public class CityWithProvince {
    private String cityId;
    private String name;
    private String province;
    private String provinceId;

    public String getProvinceId() {
        return provinceId;
    }

    /**
     * Leaves all four fields null; the getters then return null and toString prints the text null
     * for each.
     */
    public CityWithProvince(){
    }



    /**
     * Stores the arguments as given, with no null or format checks.
     */
    public CityWithProvince(String cityId, String name, String province, String provinceId) {
        this.cityId = cityId;
        this.name = name;
        this.province = province;
        this.provinceId = provinceId;
    }

    public String getName(){
        return name;
    }

    public String getProvince(){
        return province;
    }


    @Override
    public String toString() {
        // Printed with the label CityBeanUtil, and cityId is shown as id.
        return "CityBeanUtil{" +
                "id='" + cityId + '\'' +
                ", name='" + name + '\'' +
                ", province='" + province + '\'' +
                ", provinceId='" + provinceId + '\'' +
                '}';
    }
}
