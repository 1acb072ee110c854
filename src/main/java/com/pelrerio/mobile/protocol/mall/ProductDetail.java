/*
 * Extends Product with the extra data shown on a detail view. This covers activity text and price,
 * child products, distribution fields, start and end times, an image list, pre-sale data,
 * promotion groups, a slogan and a detail string. Because it is a Product subclass, it can be
 * passed anywhere a Product is expected, and it inherits all of Product's fields. Every accessor
 * reads or writes its own field with no checks, so no field is derived from another.
 * ProductDetailResp carries one instance of it.
 */
package com.pelrerio.mobile.protocol.mall;

import java.io.Serializable;
import java.util.List;

public class ProductDetail extends Product implements Serializable {

    /**
     * Stores the given list reference as is; a null list stays null.
     */
    private List<String> activityInfo;
    private String activityPrice;
    private int activityStats;
    /**
     * childProducts and the hasChildProducts flag are set separately. Nothing keeps them in step,
     * so a caller must not assume the list is non-empty when the flag is set, or the reverse.
     */
    private List<Product> childProducts;
    private String distributionCommission;
    private int distributionState;
    /**
     * endTime and startTime are plain strings. Nothing here parses or orders them, so endTime is
     * never checked to fall after startTime.
     */
    private String endTime;
    private int hasChildProducts;
    private List<String> images;
    /**
     * An int flag rather than a boolean; it reads 0 until set.
     */
    private int isCollected;
    private PreSaleActivityInfo preSaleActivityInfo;
    /**
     * Free text held separately from preSaleActivityInfo; setting one never changes the other.
     */
    private String preSaleCantBuyReason;
    private String productDescUrl;
    private List<PromotionGroup> promotionGroups;
    private String slogan;
    private String startTime;
    /**
     * A string field that shares the class's name. Here getProductDetail returns this string,
     * whereas ProductDetailResp.getProductDetail returns a ProductDetail object.
     */
    private String productDetail;

    public List<String> getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(List<String> activityInfo) {
        this.activityInfo = activityInfo;
    }

    public String getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(String activityPrice) {
        this.activityPrice = activityPrice;
    }

    public int getActivityStats() {
        return activityStats;
    }

    public void setActivityStats(int activityStats) {
        this.activityStats = activityStats;
    }

    public List<Product> getChildProducts() {
        return childProducts;
    }

    public void setChildProducts(List<Product> childProducts) {
        this.childProducts = childProducts;
    }

    public String getDistributionCommission() {
        return distributionCommission;
    }

    public void setDistributionCommission(String distributionCommission) {
        this.distributionCommission = distributionCommission;
    }

    public int getDistributionState() {
        return distributionState;
    }

    public void setDistributionState(int distributionState) {
        this.distributionState = distributionState;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getHasChildProducts() {
        return hasChildProducts;
    }

    public void setHasChildProducts(int hasChildProducts) {
        this.hasChildProducts = hasChildProducts;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public int getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(int isCollected) {
        this.isCollected = isCollected;
    }

    public PreSaleActivityInfo getPreSaleActivityInfo() {
        return preSaleActivityInfo;
    }

    public void setPreSaleActivityInfo(PreSaleActivityInfo preSaleActivityInfo) {
        this.preSaleActivityInfo = preSaleActivityInfo;
    }

    public String getPreSaleCantBuyReason() {
        return preSaleCantBuyReason;
    }

    public void setPreSaleCantBuyReason(String preSaleCantBuyReason) {
        this.preSaleCantBuyReason = preSaleCantBuyReason;
    }

    public String getProductDescUrl() {
        return productDescUrl;
    }

    public void setProductDescUrl(String productDescUrl) {
        this.productDescUrl = productDescUrl;
    }

    public List<PromotionGroup> getPromotionGroups() {
        return promotionGroups;
    }

    public void setPromotionGroups(List<PromotionGroup> promotionGroups) {
        this.promotionGroups = promotionGroups;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(String productDetail) {
        this.productDetail = productDetail;
    }
}
