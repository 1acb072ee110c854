/*
 * One line of a small shopping cart. It holds the product's identifiers, name, image and
 * specification, a price, a quantity and a purchase limit. It also has price-drop and selection
 * flags, available promotions, gift products, redeem points and a total amount. Every accessor
 * reads or writes its own field with no checks, and no value is derived from another. Changing qty
 * or price therefore leaves totalAmount untouched, and the caller or the data source must keep
 * related fields consistent.
 */
package com.pelrerio.mobile.protocol.mall;

import java.io.Serializable;
import java.util.List;

public class SmallCartEntry implements Serializable {

    /**
     * The setter keeps the given list reference, so later changes to that list show through the
     * getter; null is stored as is.
     */
    private List<Promotion> availablePromotions;
    private String endTIme;
    /**
     * Gift products reuse ProductInfo, so each gift carries its own price, quantity and state
     * flags apart from this entry's.
     */
    private List<ProductInfo> giftProducts;
    private String id;
    private int invalidState;
    private int isCollected;
    /**
     * An int flag, not a boolean; it reads 0 until set, so a fresh entry counts as unselected if a
     * non-zero value means selected.
     */
    private int isSelected;
    private int placedState;
    private String price;
    /**
     * priceDownMsg and priceDownOrNot are set separately. A message may be present while the flag
     * is 0, or the reverse.
     */
    private String priceDownMsg;
    private int priceDownOrNot;
    private String productId;
    private String productImage;
    private String productName;
    private String productSpecifications;
    private int productType;
    private int purchaseLimit;
    /**
     * qty is never checked against purchaseLimit. For example, a qty of 5 with a purchaseLimit of
     * 2 is stored without complaint.
     */
    private int qty;
    /**
     * A string here, while Product keeps redeemPoints as an int, so moving a value between the two
     * needs a conversion.
     */
    private String redeemPoints;
    /**
     * Not computed from price and qty. Setting price to "10" and qty to 3 leaves totalAmount
     * holding whatever was last assigned, possibly null.
     */
    private String totalAmount;

    public List<Promotion> getAvailablePromotions() {
        return availablePromotions;
    }

    public void setAvailablePromotions(List<Promotion> availablePromotions) {
        this.availablePromotions = availablePromotions;
    }

    public String getEndTIme() {
        return endTIme;
    }

    public void setEndTIme(String endTIme) {
        this.endTIme = endTIme;
    }

    public List<ProductInfo> getGiftProducts() {
        return giftProducts;
    }

    public void setGiftProducts(List<ProductInfo> giftProducts) {
        this.giftProducts = giftProducts;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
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

    public String getPriceDownMsg() {
        return priceDownMsg;
    }

    public void setPriceDownMsg(String priceDownMsg) {
        this.priceDownMsg = priceDownMsg;
    }

    public int getPriceDownOrNot() {
        return priceDownOrNot;
    }

    public void setPriceDownOrNot(int priceDownOrNot) {
        this.priceDownOrNot = priceDownOrNot;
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

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getPurchaseLimit() {
        return purchaseLimit;
    }

    public void setPurchaseLimit(int purchaseLimit) {
        this.purchaseLimit = purchaseLimit;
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
