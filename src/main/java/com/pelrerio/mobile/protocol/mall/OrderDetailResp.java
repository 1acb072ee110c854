/*
 * Returns an OrderDetail together with a group of package strings on top of IBaseResp. The
 * orderDetail is one nested object, while the package fields are flat text: an id, an activity id,
 * a label, a sub label, an icon and a URL, with separate share label, share sub label and share
 * icon. Each accessor stores or returns its value unchanged, so any of them can be null and no
 * field is derived from another.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class OrderDetailResp extends IBaseResp {

    /**
     * orderDetail is null until set; code that reads order data through getOrderDetail needs a
     * null check before calling into it.
     */
    private OrderDetail orderDetail;
    private String packageActivityId;
    private String packageIcon;
    private String packageId;
    private String packageLabel;
    /**
     * The share variants are stored independently of packageLabel, packageSubLabel and
     * packageIcon, so setting one does not fill in its share counterpart.
     */
    private String packageShareIcon;
    private String packageShareLabel;
    private String packageShareSubLabel;
    private String packageSubLabel;
    private String packageUrl;

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    public String getPackageActivityId() {
        return packageActivityId;
    }

    public void setPackageActivityId(String packageActivityId) {
        this.packageActivityId = packageActivityId;
    }

    public String getPackageIcon() {
        return packageIcon;
    }

    public void setPackageIcon(String packageIcon) {
        this.packageIcon = packageIcon;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageLabel() {
        return packageLabel;
    }

    public void setPackageLabel(String packageLabel) {
        this.packageLabel = packageLabel;
    }

    public String getPackageShareIcon() {
        return packageShareIcon;
    }

    public void setPackageShareIcon(String packageShareIcon) {
        this.packageShareIcon = packageShareIcon;
    }

    public String getPackageShareLabel() {
        return packageShareLabel;
    }

    public void setPackageShareLabel(String packageShareLabel) {
        this.packageShareLabel = packageShareLabel;
    }

    public String getPackageShareSubLabel() {
        return packageShareSubLabel;
    }

    public void setPackageShareSubLabel(String packageShareSubLabel) {
        this.packageShareSubLabel = packageShareSubLabel;
    }

    public String getPackageSubLabel() {
        return packageSubLabel;
    }

    public void setPackageSubLabel(String packageSubLabel) {
        this.packageSubLabel = packageSubLabel;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }
}
