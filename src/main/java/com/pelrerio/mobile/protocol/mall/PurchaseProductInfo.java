/*
 * A Serializable record of one product offered for purchase. It holds name, image, two prices, a
 * promotion id and an int state. Every accessor reads or writes its field directly, so fields
 * never change in response to one another.
 */
package com.pelrerio.mobile.protocol.mall;

import java.io.Serializable;

public class PurchaseProductInfo implements Serializable {

    /**
     * oriPrice and price are strings. Nothing orders them, so a caller that shows a discount has
     * to parse both and cannot assume price is lower.
     */
    private String oriPrice;
    private String price;
    private String productImage;
    private String productName;
    private String promotionId;
    /**
     * An int with no range check; it reads 0 until set.
     */
    private int state;

    public String getOriPrice() {
        return oriPrice;
    }

    public void setOriPrice(String oriPrice) {
        this.oriPrice = oriPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
