/*
 * A pageable response that adds a list of Product, an image string and closeAfterShow to
 * PagableBaseResp, each through a plain accessor.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.PagableBaseResp;

import java.util.List;

public class ProductResp extends PagableBaseResp {

    /**
     * A long, so it can hold values beyond int range; it reads 0 until set.
     */
    private long closeAfterShow;
    private List<Product> products;
    private String showImg;

    public long getCloseAfterShow() {
        return closeAfterShow;
    }

    public void setCloseAfterShow(long closeAfterShow) {
        this.closeAfterShow = closeAfterShow;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public String getShowImg() {
        return showImg;
    }

    public void setShowImg(String showImg) {
        this.showImg = showImg;
    }
}
