/*
 * Holds one area entry as three text values, a code, an id and a name, each read and written
 * through its own getter and setter with no checks, so any of them may be null.
 */
package com.pelrerio.mobile.protocol.common.user;

import java.io.Serializable;

public class UserAddressArea implements Serializable {

    private String areaCode;
    private String areaId;
    private String areaName;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
