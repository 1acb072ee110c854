/*
 * Price markup entry pairing an id and a purchase description with a list of PurchaseProductInfo
 * items. Fields start null and have no logic beyond get and set.
 */
package com.pelrerio.mobile.protocol.common;

import com.pelrerio.mobile.protocol.mall.PurchaseProductInfo;

import java.util.List;

public class ProductPriceMarkup {
    private String purchaseDesc;

    public String getPurchaseDesc() {
        return purchaseDesc;
    }

    public void setPurchaseDesc(String purchaseDesc) {
        this.purchaseDesc = purchaseDesc;
    }

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Stored and returned as the same list reference, with no copy made.
     */
    private List<PurchaseProductInfo> purchaseProducts;

    public List<PurchaseProductInfo> getPurchaseProducts() {
        return purchaseProducts;
    }

    public void setPurchaseProducts(List<PurchaseProductInfo> purchaseProducts) {
        this.purchaseProducts = purchaseProducts;
    }

}
