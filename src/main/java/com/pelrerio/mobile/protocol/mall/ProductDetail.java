package com.pelrerio.mobile.protocol.mall;

import java.io.Serializable;
import java.util.List;

public class ProductDetail implements Serializable {

    private List<String> activityInfo;
    private String activityPrice;
    private int activityStats;
    private int available;
    private List<Product> childProducts;
    private String distributionCommission;
    private int distributionState;
    private String endTime;
    private List<ProductFeature> features;
    private int hasChildProducts;
    private String hasSoldString;
    private String id;
    private String image;
    private List<String> images;
    private int isCollected;
    private String name;
    private String originPrice;
    private PreSaleActivityInfo preSaleActivityInfo;
    private String preSaleCantBuyReason;
    private String price;
    private String productDescUrl;
    private List<PromotionGroup> promotionGroups;
    private int purchaseLimit;
    private int redeemPoints;
    private String slogan;
    private String startTime;
    private int stock;
    private int type;
    private int hasSold;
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

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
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

    public List<ProductFeature> getFeatures() {
        return features;
    }

    public void setFeatures(List<ProductFeature> features) {
        this.features = features;
    }

    public int getHasChildProducts() {
        return hasChildProducts;
    }

    public void setHasChildProducts(int hasChildProducts) {
        this.hasChildProducts = hasChildProducts;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHasSold() {
        return hasSold;
    }

    public void setHasSold(int hasSold) {
        this.hasSold = hasSold;
    }

    public String getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(String productDetail) {
        this.productDetail = productDetail;
    }
}
