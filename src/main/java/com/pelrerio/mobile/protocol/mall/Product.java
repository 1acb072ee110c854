/*
 * A mutable, Serializable record of one mall product: identifiers, display text, prices and
 * counters, plus a list of ProductFeature entries. Every accessor reads or writes one field
 * directly, with no checks or conversion. Values therefore come back exactly as they were
 * assigned, and unset fields stay null or 0. ProductDetail extends this class, and both
 * ProductResp and ProductDetail hold lists of it.
 */
package com.pelrerio.mobile.protocol.mall;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable {

    /**
     * Kept as an int rather than a boolean, so callers compare it against numbers; it reads 0 if
     * it was never set.
     */
    private int available;
    private String categoryId;
    /**
     * The setter stores the given list reference, not a copy, so later changes to that list show
     * through getFeatures; the list may also be null.
     */
    private List<ProductFeature> features;
    private int hasSold;
    /**
     * This text is kept apart from hasSold, and neither setter updates the other, so the two can
     * disagree.
     */
    private String hasSoldString;
    private String id;
    private String image;
    private String jumpUrl;
    private String name;
    /**
     * All three prices are strings, so any arithmetic or comparison has to parse them first;
     * nothing here checks their format.
     */
    private String originPrice;
    private String price;
    private String promotionPrice;
    /**
     * No range is enforced on purchaseLimit, redeemPoints or stock; negative values are stored as
     * given.
     */
    private int purchaseLimit;
    private int redeemPoints;
    private int stock;
    private String storeId;
    private int type;

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public List<ProductFeature> getFeatures() {
        return features;
    }

    public void setFeatures(List<ProductFeature> features) {
        this.features = features;
    }

    public int getHasSold() {
        return hasSold;
    }

    public void setHasSold(int hasSold) {
        this.hasSold = hasSold;
    }

    public String getHasSoldString() {
        return hasSoldString;
    }

    public void setHasSoldString(String hasSoldString) {
        this.hasSoldString = hasSoldString;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public int getPurchaseLimit() {
        return purchaseLimit;
    }

    public void setPurchaseLimit(int purchaseLimit) {
        this.purchaseLimit = purchaseLimit;
    }

    public int getRedeemPoints() {
        return redeemPoints;
    }

    public void setRedeemPoints(int redeemPoints) {
        this.redeemPoints = redeemPoints;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
