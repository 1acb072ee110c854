/*
 * Serializable invoice-title entry with tax number, title text, a receipt id and two int flags,
 * isDefault and receiptType, all kept exactly as set.
 */
package com.pelrerio.mobile.protocol.sns;

import java.io.Serializable;

public class MReceiptTitle implements Serializable {

    private String invoiceTaxNumber;
    private String invoiceTitle;
    /**
     * A plain int rather than a boolean. It reads 0 when unset, and no values are checked or
     * limited here.
     */
    private int isDefault;
    private String receiptId;
    /**
     * Also 0 when never set; the meaning of each number lies outside this class.
     */
    private int receiptType;

    public String getInvoiceTaxNumber() {
        return invoiceTaxNumber;
    }

    public void setInvoiceTaxNumber(String invoiceTaxNumber) {
        this.invoiceTaxNumber = invoiceTaxNumber;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    public int getReceiptType() {
        return receiptType;
    }

    public void setReceiptType(int receiptType) {
        this.receiptType = receiptType;
    }
}
