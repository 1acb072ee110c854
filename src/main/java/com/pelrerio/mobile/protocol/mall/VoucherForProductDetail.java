/*
 * A Serializable record of one voucher shown on a product detail view. Apart from the int
 * memberLevel, every field is a string: activity id, amount, condition, template id, images, name,
 * status, status name, take-away and the start and end dates of validity. All accessors read or
 * write fields directly, so nothing is parsed or validated here.
 */
package com.pelrerio.mobile.protocol.mall;

import java.io.Serializable;

public class VoucherForProductDetail implements Serializable {

    private String activityId;
    /**
     * amount and condition are strings, so any numeric use means parsing them first.
     */
    private String amount;
    private String condition;
    private String cpnTptId;
    /**
     * Held as a single string, not a list, even though ProductDetail keeps its images as a list.
     */
    private String images;
    /**
     * An int with no range check; it reads 0 until set.
     */
    private int memberLevel;
    private String name;
    /**
     * status and statusName are set independently, so they can disagree.
     */
    private String status;
    private String statusName;
    private String takeAway;
    /**
     * validFromDate and validToDate are strings. Nothing checks their format or that one falls
     * before the other.
     */
    private String validFromDate;
    private String validToDate;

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

    public String getCpnTptId() {
        return cpnTptId;
    }

    public void setCpnTptId(String cpnTptId) {
        this.cpnTptId = cpnTptId;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getTakeAway() {
        return takeAway;
    }

    public void setTakeAway(String takeAway) {
        this.takeAway = takeAway;
    }

    public String getValidFromDate() {
        return validFromDate;
    }

    public void setValidFromDate(String validFromDate) {
        this.validFromDate = validFromDate;
    }

    public String getValidToDate() {
        return validToDate;
    }

    public void setValidToDate(String validToDate) {
        this.validToDate = validToDate;
    }
}
