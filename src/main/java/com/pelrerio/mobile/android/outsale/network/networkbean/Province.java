/*
 * A serializable province with a string id, a name and its list of City entries. Being
 * Serializable, it can travel whole, cities included, wherever Java serialization is used.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

import java.io.Serializable;
import java.util.List;

public class Province implements Serializable {

    /**
     * Null until set; the list is stored and returned as given, not copied.
     */
    private List<City> cities;
    private String id;
    private String name;

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
