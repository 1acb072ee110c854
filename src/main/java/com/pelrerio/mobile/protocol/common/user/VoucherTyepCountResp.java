/*
 * Paged response holding one int count for each of four voucher channels: store, mall, outsale and
 * common. The counts are set independently, no total is kept, and each defaults to 0.
 */
package com.pelrerio.mobile.protocol.common.user;

import com.pelrerio.mobile.protocol.common.PagableBaseResp;

public class VoucherTyepCountResp extends PagableBaseResp {
    /**
     * There are no count fields for the FREIGHT or MIXED channels here.
     */
    private int store;

    private int mall;

    private int outsale;

    private int common;

    public int getStore() {
        return store;
    }

    public void setStore(int store) {
        this.store = store;
    }

    public int getMall() {
        return mall;
    }

    public void setMall(int mall) {
        this.mall = mall;
    }

    public int getOutsale() {
        return outsale;
    }

    public void setOutsale(int outsale) {
        this.outsale = outsale;
    }

    public int getCommon() {
        return common;
    }

    public void setCommon(int common) {
        this.common = common;
    }

}
