/*
 * Pairs a list of title strings with a list of VoucherForProductDetail entries; the two lists are
 * independent, so nothing here requires them to have the same length or order.
 */
package com.pelrerio.mobile.protocol.mall;

import java.io.Serializable;
import java.util.List;

public class Coupon2Product implements Serializable {

    private List<String> title;
    private List<VoucherForProductDetail> voucherList;

    public List<String> getTitle() {
        return title;
    }

    public void setTitle(List<String> title) {
        this.title = title;
    }

    public List<VoucherForProductDetail> getVoucherList() {
        return voucherList;
    }

    public void setVoucherList(List<VoucherForProductDetail> voucherList) {
        this.voucherList = voucherList;
    }
}
