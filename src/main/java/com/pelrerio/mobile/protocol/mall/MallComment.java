/*
 * Collects one comment on an ordered product, keyed by orderId, orderEntryId and productId, with
 * its text, images, an int score and an int state. It holds plain values only; nothing checks that
 * the ids belong together or that score lies in any range.
 */
package com.pelrerio.mobile.protocol.mall;

import java.io.Serializable;

public class MallComment implements Serializable {

    private String comment;
    /**
     * imageContents is an array stored and returned by reference, so a caller that writes into the
     * returned array changes this object too.
     */
    private String[] imageContents;
    /**
     * isSystemReview is a String, not a boolean, so callers compare its text rather than test it.
     */
    private String isSystemReview;
    private String orderEntryId;
    private String orderId;
    private String productId;
    private int score;
    private int state;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String[] getImageContents() {
        return imageContents;
    }

    public void setImageContents(String[] imageContents) {
        this.imageContents = imageContents;
    }

    public String getIsSystemReview() {
        return isSystemReview;
    }

    public void setIsSystemReview(String isSystemReview) {
        this.isSystemReview = isSystemReview;
    }

    public String getOrderEntryId() {
        return orderEntryId;
    }

    public void setOrderEntryId(String orderEntryId) {
        this.orderEntryId = orderEntryId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
