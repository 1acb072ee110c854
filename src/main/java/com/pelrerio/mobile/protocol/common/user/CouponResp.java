/*
 * Paged response that groups coupons into four lists (available, expired, unavailable and used),
 * adds a count and a StoreDetail, and inherits paging fields from PagableBaseResp. Each list is a
 * separate field filled by the caller. Nothing here moves coupons between lists or checks that the
 * lists don't overlap. Fields are read and written only through plain accessors, and any list left
 * unset stays null.
 */
package com.pelrerio.mobile.protocol.common.user;

import com.pelrerio.mobile.protocol.common.PagableBaseResp;
import com.pelrerio.mobile.protocol.mall.StoreDetail;

import java.util.List;

public class CouponResp extends PagableBaseResp {

    private List<Coupon>                availableCoupon;

    private List<Coupon>                expiredCoupon;

    private List<Coupon> unavailableCoupon;
    
    /**
     * Plain int count kept apart from the lists; it is not derived from their sizes and reads 0 if
     * never set.
     */
    private int willExpired;

    private List<Coupon> usedCoupon;

    /**
     * Set independently of the coupon lists; stays null unless setStoreDetail is called.
     */
    private StoreDetail                 storeDetail;

    public List<Coupon> getAvailableCoupon() {
        return availableCoupon;
    }

    public void setAvailableCoupon(List<Coupon> availableCoupon) {
        this.availableCoupon = availableCoupon;
    }

    /**
     * 会过期数量
     * @return
     */
    public int getWillExpired() {
        return willExpired;
    }

    public void setWillExpired(int willExpired) {
        this.willExpired = willExpired;
    }

    public List<Coupon> getExpiredCoupon() {
        return expiredCoupon;
    }

    public void setExpiredCoupon(List<Coupon> expiredCoupon) {
        this.expiredCoupon = expiredCoupon;
    }

    public List<Coupon> getUnavailableCoupon() {
        return unavailableCoupon;
    }

    public void setUnavailableCoupon(List<Coupon> unavailableCoupon) {
        this.unavailableCoupon = unavailableCoupon;
    }

    public List<Coupon> getUsedCoupon() {
        return usedCoupon;
    }

    public void setUsedCoupon(List<Coupon> usedCoupon) {
        this.usedCoupon = usedCoupon;
    }

    public StoreDetail getStoreDetail() {
        return storeDetail;
    }

    public void setStoreDetail(StoreDetail storeDetail) {
        this.storeDetail = storeDetail;
    }

}
