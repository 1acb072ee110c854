/*
 * A response bean that adds two fields to those of IBaseResp: a list of CardAmountHistory entries
 * and the total amount. The total is kept as a String, so any parsing or formatting is left to the
 * code that reads it.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

public class CardAmountResp extends IBaseResp {

    private List<CardAmountHistory> history;
    private String totalAmount;

    public List<CardAmountHistory> getHistory() {
        return history;
    }

    public void setHistory(List<CardAmountHistory> history) {
        this.history = history;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
