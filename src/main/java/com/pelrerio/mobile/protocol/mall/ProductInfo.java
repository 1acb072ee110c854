/*
 * A Serializable description of one product line. It holds ids, name, image, specification text,
 * two prices, a quantity and several int state flags. Every accessor passes a field through
 * unchanged, with no checks, so nothing is computed from the other fields. SmallCartEntry uses
 * this type for its giftProducts list.
 */
package com.pelrerio.mobile.protocol.mall;

import java.io.Serializable;

public class ProductInfo implements Serializable {

    /**
     * collectedId and isCollected are set independently, so a non-null collectedId does not by
     * itself mean isCollected is non-zero.
     */
    private String collectedId;
    private String desc;
    /**
     * invalidState and placedState are ints with no range check; both read 0 until set.
     */
    private int invalidState;
    private int isCollected;
    /**
     * Both prices are strings, so any difference between oriPrice and price has to be computed by
     * parsing them.
     */
    private String oriPrice;
    private int placedState;
    private String price;
    private String productId;
    private String productImage;
    private String productName;
    /**
     * The whole specification is held as one string, not as structured parts.
     */
    private String productSpecifications;
    /**
     * Not checked here; zero or negative quantities are stored as given.
     */
    private int quantity;

    public String getCollectedId() {
        return collectedId;
    }

    public void setCollectedId(String collectedId) {
        this.collectedId = collectedId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getInvalidState() {
        return invalidState;
    }

    public void setInvalidState(int invalidState) {
        this.invalidState = invalidState;
    }

    public int getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(int isCollected) {
        this.isCollected = isCollected;
    }

    public String getOriPrice() {
        return oriPrice;
    }

    public void setOriPrice(String oriPrice) {
        this.oriPrice = oriPrice;
    }

    public int getPlacedState() {
        return placedState;
    }

    public void setPlacedState(int placedState) {
        this.placedState = placedState;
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

    public String getProductSpecifications() {
        return productSpecifications;
    }

    public void setProductSpecifications(String productSpecifications) {
        this.productSpecifications = productSpecifications;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
