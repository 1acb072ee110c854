/*
 * Paged response that groups vouchers into available, expired, unavailable and used lists plus a
 * count, inheriting paging fields from PagableBaseResp. The four lists are independent fields
 * filled by the caller. Nothing here sorts vouchers into them or checks that they don't overlap,
 * and any unset list is null.
 */
package com.pelrerio.mobile.protocol.common.user;

import com.pelrerio.mobile.protocol.common.PagableBaseResp;

import java.util.List;

public class VoucherResp extends PagableBaseResp {

    /**
     * 可用优惠券
     */
    private List<Voucher> availableVouchers;

    /**
     * 会过期数量
     */
    private int                      willExpired;

    /**
     * The expired, unavailable and used lists are plain references, and their getters return them
     * as stored.
     */
    private List<Voucher> expiredVouchers;

    private List<Voucher> unavailableVouchers;

    private List<Voucher> usedVouchers;

    public List<Voucher> getAvailableVouchers() {
        return availableVouchers;
    }

    public void setAvailableVouchers(List<Voucher> availableVouchers) {
        this.availableVouchers = availableVouchers;
    }

    /**
     * 会过期数量
     * @return
     */
    public int getWillExpired() {
        return willExpired;
    }

    /**
     * Not derived from list sizes; the getter returns whatever count the caller set, 0 by default.
     */
    public void setWillExpired(int willExpired) {
        this.willExpired = willExpired;
    }

    public List<Voucher> getExpiredVouchers() {
        return expiredVouchers;
    }

    public void setExpiredVouchers(List<Voucher> expiredVouchers) {
        this.expiredVouchers = expiredVouchers;
    }

    public List<Voucher> getUnavailableVouchers() {
        return unavailableVouchers;
    }

    public void setUnavailableVouchers(List<Voucher> unavailableVouchers) {
        this.unavailableVouchers = unavailableVouchers;
    }

    public List<Voucher> getUsedVouchers() {
        return usedVouchers;
    }

    public void setUsedVouchers(List<Voucher> usedVouchers) {
        this.usedVouchers = usedVouchers;
    }

}
