/*
 * Holds one product's comment as returned in OrderCommentResp: the comment text, images and
 * recommend flag, a reply and its author, and product details for display. Price, redeem points
 * and score are all strings, so numeric use needs parsing, and a missing value must be handled
 * before parsing. All fields are stored and returned as given.
 */
package com.pelrerio.mobile.protocol.mall;

import java.io.Serializable;
import java.util.List;

public class OrderProductComment implements Serializable {

    private String content;
    private List<String> images;
    /**
     * isRecommend is a boxed Integer that may be null; unboxing it to int without a check throws
     * NullPointerException.
     */
    private Integer isRecommend;
    private String productImage;
    private String productName;
    private String productPrice;
    private String productRedeemPoint;
    private int productType;
    private String replyContent;
    private String replyUserName;
    /**
     * score is a String here, while Comment uses a double and MallComment an int, so values moved
     * between these classes need conversion, for example Double.parseDouble("4.5") gives 4.5 and a
     * non-numeric string throws NumberFormatException.
     */
    private String score;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public Integer getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(Integer isRecommend) {
        this.isRecommend = isRecommend;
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

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductRedeemPoint() {
        return productRedeemPoint;
    }

    public void setProductRedeemPoint(String productRedeemPoint) {
        this.productRedeemPoint = productRedeemPoint;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
