/*
 * A response bean that adds two lists to IBaseResp: every Province, each with its own cities, and
 * a separate list of hot City entries. Both are null until set.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

public class ServiceAreaResp extends IBaseResp {

    private List<Province> allProvinces;
    private List<City> hotCities;

    public List<Province> getAllProvinces() {
        return allProvinces;
    }

    public void setAllProvinces(List<Province> allProvinces) {
        this.allProvinces = allProvinces;
    }

    public List<City> getHotCities() {
        return hotCities;
    }

    public void setHotCities(List<City> hotCities) {
        this.hotCities = hotCities;
    }
}
