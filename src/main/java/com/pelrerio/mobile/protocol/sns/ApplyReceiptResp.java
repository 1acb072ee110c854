/*
 * Holds the values for a receipt application on an IBaseResp subclass: the default receipt title,
 * order details, the amount that can be receipted, agreement text and flags, the apply state, and
 * an error message. Amounts and times are kept as Strings, so callers must parse them before doing
 * any arithmetic or comparison. The class is Serializable, so any non-null field object is written
 * along with it.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.io.Serializable;

public class ApplyReceiptResp extends IBaseResp implements Serializable {

    /**
     * Fixed stream version; changing it makes instances serialized before the change fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -6022649488467031761L;
    // 默认发票抬头
    private MReceiptTitle defaultReceiptTitle;
    // 订单支付金额
    private String orderAmount;
    // 订单渠道类型
    private String orderChannel;
    // 订单编号
    private String orderCode;
    // 订单创建时间
    private String orderCreateTime;
    // 发票可开金额
    private String receiptAmount;
    // 协议同意或不同意
    private int agreeOrNot;
    // 协议内容文本
    private String agreementContent;
    // 申请状态
    private int applyState;
    // 消息同意或不同意
    private int messageOrNot;
    // 发票错误消息
    private String errorMsg;
    // 查询发票内容
    private String invoiceContent;

    public MReceiptTitle getDefaultReceiptTitle() {
        return defaultReceiptTitle;
    }

    public void setDefaultReceiptTitle(MReceiptTitle defaultReceiptTitle) {
        this.defaultReceiptTitle = defaultReceiptTitle;
    }

    /**
     * Returned exactly as set, as text; a null or non-numeric value passes through unchanged, so
     * parsing and validation are left to the caller.
     */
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

    public String getReceiptAmount() {
        return receiptAmount;
    }

    public void setReceiptAmount(String receiptAmount) {
        this.receiptAmount = receiptAmount;
    }

    /**
     * agreeOrNot, applyState and messageOrNot are plain ints that read 0 until set, so 0 cannot be
     * told apart from "never assigned".
     */
    public int getAgreeOrNot() {
        return agreeOrNot;
    }

    public void setAgreeOrNot(int agreeOrNot) {
        this.agreeOrNot = agreeOrNot;
    }

    public String getAgreementContent() {
        return agreementContent;
    }

    public void setAgreementContent(String agreementContent) {
        this.agreementContent = agreementContent;
    }

    public int getApplyState() {
        return applyState;
    }

    public void setApplyState(int applyState) {
        this.applyState = applyState;
    }

    public int getMessageOrNot() {
        return messageOrNot;
    }

    public void setMessageOrNot(int messageOrNot) {
        this.messageOrNot = messageOrNot;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getInvoiceContent() {
        return invoiceContent;
    }

    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }
}
