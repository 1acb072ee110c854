/*
 * Describes one voucher as a bag of properties that VoucherDetailResp wraps and returns. Money,
 * dates and ids are all kept as strings, so comparing validity dates or amounts needs parsing by
 * the caller, and a plain string compare of dates only orders them correctly if every date uses
 * the same fixed-width, most-significant-first layout. The int fields are codes or counts whose
 * meanings are not given here; each reads 0 until set, so 0 cannot be told apart from absent.
 */
package com.pelrerio.mobile.protocol.common.user;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field makes instances serialized earlier fail to deserialize.
 */
public class Voucher implements Serializable {

    private String activityId;
    private String amount;
    private int availableDays;
    private String condition;
    private String desc;
    private String id;
    private String images;
    private String jumpUrl;
    private String limitation;
    private String name;
    /**
     * state and voucherState are two separate int codes; nothing here ties one to the other, so
     * code that checks one must not assume the other matches.
     */
    private int state;
    private String takeAway;
    private int type;
    private String typeId;
    private String validFromDate;
    private String validToDate;
    private int voucherChannelType;
    private int voucherState;
    /**
     * willExpire is an int rather than a boolean and availableDays is a separate count; neither is
     * computed from validToDate here.
     */
    private int willExpire;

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

    public int getAvailableDays() {
        return availableDays;
    }

    public void setAvailableDays(int availableDays) {
        this.availableDays = availableDays;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getLimitation() {
        return limitation;
    }

    public void setLimitation(String limitation) {
        this.limitation = limitation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTakeAway() {
        return takeAway;
    }

    public void setTakeAway(String takeAway) {
        this.takeAway = takeAway;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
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

    public int getVoucherChannelType() {
        return voucherChannelType;
    }

    public void setVoucherChannelType(int voucherChannelType) {
        this.voucherChannelType = voucherChannelType;
    }

    public int getVoucherState() {
        return voucherState;
    }

    public void setVoucherState(int voucherState) {
        this.voucherState = voucherState;
    }

    public int getWillExpire() {
        return willExpire;
    }

    public void setWillExpire(int willExpire) {
        this.willExpire = willExpire;
    }
}
