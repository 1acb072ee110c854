/*
 * A response bean that adds one field, a store id string, to those of IBaseResp; it is null until
 * set.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class ReorderResp extends IBaseResp {

    private String storeId;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
