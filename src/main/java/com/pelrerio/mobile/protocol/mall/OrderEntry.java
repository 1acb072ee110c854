/*
 * Describes one line of an order: the product's id, name, image, type and jump URL, the entry's
 * own id, and its quantities and prices. Money and points are held as strings; qty is an int and
 * posQty a String, and nothing here keeps the two equal. totalAmount is stored as given rather
 * than computed from price and qty, so a caller that multiplies them must parse price first, for
 * example "12.50" times 2 gives 25.00, which need not match the stored total.
 */
package com.pelrerio.mobile.protocol.mall;

import java.io.Serializable;

public class OrderEntry implements Serializable {

    private String jumpUrl;
    private String orderEntryId;
    private String posQty;
    private String price;
    private String productId;
    private String productImage;
    private String productName;
    /**
     * productType is an int code not defined here; it reads 0 when unset.
     */
    private int productType;
    private int qty;
    private String redeemPoints;
    private String totalAmount;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getOrderEntryId() {
        return orderEntryId;
    }

    public void setOrderEntryId(String orderEntryId) {
        this.orderEntryId = orderEntryId;
    }

    public String getPosQty() {
        return posQty;
    }

    public void setPosQty(String posQty) {
        this.posQty = posQty;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getRedeemPoints() {
        return redeemPoints;
    }

    public void setRedeemPoints(String redeemPoints) {
        this.redeemPoints = redeemPoints;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
