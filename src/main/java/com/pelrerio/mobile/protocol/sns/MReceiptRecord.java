/*
 * Serializable record of one order entry: contact mail, amount, channel, code, creation time,
 * record id, an int state and a list of sub-records. Every field is stored as given. Amount and
 * time stay strings, so any numeric or date parsing happens in callers.
 */
package com.pelrerio.mobile.protocol.sns;

import java.io.Serializable;
import java.util.List;

public class MReceiptRecord implements Serializable {

    private String mail;
    private String orderAmount;
    private String orderChannel;
    private String orderCode;
    private String orderCreateTime;
    private String recordId;
    /**
     * An int that reads 0 when never set; this class gives no meaning to particular values.
     */
    private int state;
    /**
     * The setter keeps the caller's list reference without copying, so later changes to that list
     * show through the getter; it may be null. Java serialization also writes each element, so
     * every MReceiptSubRecord held here must be Serializable.
     */
    private List<MReceiptSubRecord> subRecords;

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getOrderChannel() {
        return orderChannel;
    }

    public void setOrderChannel(String orderChannel) {
        this.orderChannel = orderChannel;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(String orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<MReceiptSubRecord> getSubRecords() {
        return subRecords;
    }

    public void setSubRecords(List<MReceiptSubRecord> subRecords) {
        this.subRecords = subRecords;
    }
}
