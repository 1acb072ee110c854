package com.pelrerio.mobile.protocol.common.user;

import com.pelrerio.mobile.protocol.common.IBaseResp;

/**
 * An IBaseResp reply that adds a single serialNo string to the status fields.
 */
public class SMSResp extends IBaseResp {

    private String serialNo;

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }
}
