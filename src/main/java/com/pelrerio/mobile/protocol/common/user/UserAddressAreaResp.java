/*
 * Response wrapping a list of UserAddressArea entries on top of the IBaseResp fields; the list
 * stays null until set.
 */
package com.pelrerio.mobile.protocol.common.user;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

public class UserAddressAreaResp extends IBaseResp {

    private List<UserAddressArea> areaList;

    public List<UserAddressArea> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<UserAddressArea> areaList) {
        this.areaList = areaList;
    }

}
