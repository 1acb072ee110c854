/*
 * Wraps a single Voucher in a response that also inherits the IBaseResp fields; the voucher is
 * null until set.
 */
package com.pelrerio.mobile.protocol.common.user;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class VoucherDetailResp extends IBaseResp {

    private Voucher voucher;

    public Voucher getVoucher() {
        return voucher;
    }

    public void setVoucher(Voucher voucher) {
        this.voucher = voucher;
    }
}
