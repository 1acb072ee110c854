/*
 * Response bean, built on IBaseResp, that hands a client the fields for a web payment request: an
 * app id, a partner id, a prepay id, an order code, the packages value, a nonce string, a
 * timestamp, a sign, a type and a cancleUrl. Every field is a String that is stored and returned
 * unchanged. Nothing in the class builds, checks or verifies the sign against the other fields, so
 * whoever uses the values must do that.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class WebPayRequestResp extends IBaseResp {

    private String appid;
    private String cancleUrl;
    private String noncestr;
    private String orderCode;
    private String packages;
    private String partnerid;
    private String prepayid;
    /**
     * Stored exactly as received; it is never computed from or checked against the fields it
     * accompanies.
     */
    private String sign;
    /**
     * Kept as a String, so any numeric form is left for the consumer to parse.
     */
    private String timestamp;
    private String type;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getCancleUrl() {
        return cancleUrl;
    }

    public void setCancleUrl(String cancleUrl) {
        this.cancleUrl = cancleUrl;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
