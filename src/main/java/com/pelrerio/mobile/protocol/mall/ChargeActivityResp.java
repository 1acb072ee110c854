/*
 * Pairs a list of ChargeAmount entries with a notice text on top of IBaseResp; both start null and
 * the list is kept by reference, so an absent list must be checked before iterating.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

public class ChargeActivityResp extends IBaseResp {

    private List<ChargeAmount> chargeAmountList;
    private String notice;

    public List<ChargeAmount> getChargeAmountList() {
        return chargeAmountList;
    }

    public void setChargeAmountList(List<ChargeAmount> chargeAmountList) {
        this.chargeAmountList = chargeAmountList;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
