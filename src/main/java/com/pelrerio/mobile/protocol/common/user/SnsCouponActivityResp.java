package com.pelrerio.mobile.protocol.common.user;

import com.pelrerio.mobile.protocol.common.IBaseResp;

/**
 * An IBaseResp reply that adds one desc string to the status fields.
 */
public class SnsCouponActivityResp extends IBaseResp {

    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
