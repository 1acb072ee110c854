/*
 * Describes one shipment: a delivery code and company, text lines of delivery info, the
 * ConsignmentEntry items inside it, a product count and an int status code not defined here, which
 * reads 0 when unset. ConsignmentsResp returns a list of these. productCount is stored on its own
 * rather than computed from entries, so the two can disagree, for example two entries with a
 * productCount of 5.
 */
package com.pelrerio.mobile.protocol.mall;

import java.io.Serializable;
import java.util.List;

public class Consignment implements Serializable {

    private String deliveryCode;
    private String deliveryCompany;
    private List<String> deliveryInfo;
    private List<ConsignmentEntry> entries;
    private int productCount;
    private int status;

    public String getDeliveryCode() {
        return deliveryCode;
    }

    public void setDeliveryCode(String deliveryCode) {
        this.deliveryCode = deliveryCode;
    }

    public String getDeliveryCompany() {
        return deliveryCompany;
    }

    public void setDeliveryCompany(String deliveryCompany) {
        this.deliveryCompany = deliveryCompany;
    }

    public List<String> getDeliveryInfo() {
        return deliveryInfo;
    }

    public void setDeliveryInfo(List<String> deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    public List<ConsignmentEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<ConsignmentEntry> entries) {
        this.entries = entries;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
