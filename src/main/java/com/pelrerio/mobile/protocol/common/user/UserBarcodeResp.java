/*
 * Response carrying a user's card barcode with the user id, its creation time and an expiry
 * interval, on top of the IBaseResp fields.
 */
package com.pelrerio.mobile.protocol.common.user;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class UserBarcodeResp extends IBaseResp {

    /**
     * 用户id
     */
    private String id;

    /**
     * 用户卡号条形码
     */
    private String cardBarcode;

    /**
     * 生成时间
     */
    private String createdTime;

    /**
     * 过期间隔
     */
    private int    expiredInterval;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCardBarcode() {
        return cardBarcode;
    }

    public void setCardBarcode(String cardBarcode) {
        this.cardBarcode = cardBarcode;
    }

    /**
     * createdTime is kept as text and expiredInterval as a bare int with no unit given in this
     * class; nothing here computes an expiry from them.
     */
    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public int getExpiredInterval() {
        return expiredInterval;
    }

    public void setExpiredInterval(int expiredInterval) {
        this.expiredInterval = expiredInterval;
    }

}
