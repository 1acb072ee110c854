/*
 * Holds three strings, an amount kept as text rather than a number and two URL strings for an
 * image and a jump target, each stored and returned unchanged with no parsing or checks.
 */
package com.pelrerio.mobile.protocol.common.user;

import java.io.Serializable;

public class UserScoreInfo implements Serializable {

    private String amount;
    private String imgUrl;
    private String jumpUrl;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
