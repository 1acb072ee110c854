package com.pelrerio.mobile.protocol.common.user;

import com.pelrerio.mobile.protocol.common.PagableBaseResp;

import java.util.List;

/**
 * A paged reply: each instance carries one page of history entries along with PagableBaseResp's
 * current and max page numbers and a totalAmount.
 */
public class SalePointResp extends PagableBaseResp {

    private List<SalePointHistory> history;
    /**
     * An int that defaults to 0 until set. It is stored apart from the history list and is not
     * computed from it.
     */
    private int totalAmount;

    public List<SalePointHistory> getHistory() {
        return history;
    }

    public void setHistory(List<SalePointHistory> history) {
        this.history = history;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }
}
