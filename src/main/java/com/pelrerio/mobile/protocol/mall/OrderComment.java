/*
 * Holds feedback text, an image array, a product id and an int productScore for one product of an
 * order. The images array is stored and returned by reference, and productScore is not
 * range-checked and reads 0 when unset.
 */
package com.pelrerio.mobile.protocol.mall;

import java.io.Serializable;

public class OrderComment implements Serializable {

    private String feedback;
    private String[] images;
    private String productId;
    private int productScore;

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getProductScore() {
        return productScore;
    }

    public void setProductScore(int productScore) {
        this.productScore = productScore;
    }
}
