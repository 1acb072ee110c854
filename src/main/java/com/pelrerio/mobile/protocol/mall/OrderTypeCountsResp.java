/*
 * Returns three separate int counts of orders, not paid, sent and received, on top of IBaseResp.
 * They are independent and read 0 when absent, so any total must be summed by the caller.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class OrderTypeCountsResp extends IBaseResp {

    private int notPaidCount;
    private int receivedCount;
    private int sentCount;

    public int getNotPaidCount() {
        return notPaidCount;
    }

    public void setNotPaidCount(int notPaidCount) {
        this.notPaidCount = notPaidCount;
    }

    public int getReceivedCount() {
        return receivedCount;
    }

    public void setReceivedCount(int receivedCount) {
        this.receivedCount = receivedCount;
    }

    public int getSentCount() {
        return sentCount;
    }

    public void setSentCount(int sentCount) {
        this.sentCount = sentCount;
    }
}
