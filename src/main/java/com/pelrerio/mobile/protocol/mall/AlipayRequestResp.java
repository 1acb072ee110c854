/*
 * Returns a single orderInfo string alongside the inherited IBaseResp fields; it is stored and
 * handed back unchanged and is null until set.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class AlipayRequestResp extends IBaseResp {

    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
