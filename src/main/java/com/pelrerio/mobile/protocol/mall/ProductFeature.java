/*
 * One feature entry of a Product: an id, a name and a value held as strings, plus an int level.
 * All four are set and read directly without checks, and Product keeps these entries in its
 * features list.
 */
package com.pelrerio.mobile.protocol.mall;

import java.io.Serializable;

public class ProductFeature implements Serializable {

    private String id;
    private int level;
    private String name;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
