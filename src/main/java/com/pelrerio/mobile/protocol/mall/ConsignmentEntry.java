/*
 * Holds only the product image string for one item in a shipment, as listed by
 * Consignment.getEntries.
 */
package com.pelrerio.mobile.protocol.mall;

import java.io.Serializable;

public class ConsignmentEntry implements Serializable {

    private String productImage;

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }
}
