/*
 * Serializable coupon record. Its text fields include the amount, condition, description, image
 * and the use and visit urls, and its int fields are the button type, member level, stock
 * percentage and voucher channel type.
 */
package com.pelrerio.mobile.protocol.common.user;

import java.io.Serializable;

public class Coupon implements Serializable {

    private String activityId;
    /**
     * Amount and condition are kept as strings, so any arithmetic or comparison needs the caller
     * to parse them first.
     */
    private String amount;
    private String condition;
    /**
     * Like memberLevel, stockPercentage and voucherChannelType, this is an int that defaults to 0
     * until set, and no range is checked.
     */
    private int couponButtonType;
    private String cpnTptId;
    private String desc;
    /**
     * Both urls are stored as plain strings and are not validated here.
     */
    private String goUseUrl;
    private String goVisitUrl;
    private String id;
    /**
     * A single String, not a list.
     */
    private String images;
    private int memberLevel;
    private String name;
    /**
     * Not limited to 0 to 100 by this class. Whatever was set is returned.
     */
    private int stockPercentage;
    private String takeAway;
    private int voucherChannelType;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public int getCouponButtonType() {
        return couponButtonType;
    }

    public void setCouponButtonType(int couponButtonType) {
        this.couponButtonType = couponButtonType;
    }

    public String getCpnTptId() {
        return cpnTptId;
    }

    public void setCpnTptId(String cpnTptId) {
        this.cpnTptId = cpnTptId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getGoUseUrl() {
        return goUseUrl;
    }

    public void setGoUseUrl(String goUseUrl) {
        this.goUseUrl = goUseUrl;
    }

    public String getGoVisitUrl() {
        return goVisitUrl;
    }

    public void setGoVisitUrl(String goVisitUrl) {
        this.goVisitUrl = goVisitUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStockPercentage() {
        return stockPercentage;
    }

    public void setStockPercentage(int stockPercentage) {
        this.stockPercentage = stockPercentage;
    }

    public String getTakeAway() {
        return takeAway;
    }

    public void setTakeAway(String takeAway) {
        this.takeAway = takeAway;
    }

    public int getVoucherChannelType() {
        return voucherChannelType;
    }

    public void setVoucherChannelType(int voucherChannelType) {
        this.voucherChannelType = voucherChannelType;
    }
}
