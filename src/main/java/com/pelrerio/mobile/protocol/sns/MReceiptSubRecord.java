/*
 * Holds one sub receipt: the order id, its receipt title, the amount as text, an int state, and
 * two link strings. State defaults to 0 when unset, and every getter returns its field unchanged.
 */
package com.pelrerio.mobile.protocol.sns;

//子发票记录
public class MReceiptSubRecord {

    // 订单号
    private String omsOrderId;
    // 发票抬头
    private MReceiptTitle mReceiptTitle;
    // 发票金额
    private String amount;
    // 发票状态
    private int state;
    // 已开票url
    private String pdfDa;
    // 发票图片的url
    private String imgUrl;

    public String getOmsOrderId() {
        return omsOrderId;
    }

    public void setOmsOrderId(String omsOrderId) {
        this.omsOrderId = omsOrderId;
    }

    /**
     * The accessors are named getMReceiptTitle/setMReceiptTitle for the field mReceiptTitle; tools
     * that derive property names from accessors see "MReceiptTitle".
     */
    public MReceiptTitle getMReceiptTitle() {
        return mReceiptTitle;
    }

    public void setMReceiptTitle(MReceiptTitle mReceiptTitle) {
        this.mReceiptTitle = mReceiptTitle;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Reads 0 until setState is called; the code attaches no meaning to any particular value.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPdfDa() {
        return pdfDa;
    }

    public void setPdfDa(String pdfDa) {
        this.pdfDa = pdfDa;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
