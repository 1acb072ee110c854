/*
 * A response built on IBaseResp that bundles one ProductDetail with a Coupon2Product and a list of
 * SnsCard. Each getter returns the stored reference, so null means that part was never set.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;
import com.pelrerio.mobile.protocol.sns.SnsCard;

import java.util.List;

public class ProductDetailResp extends IBaseResp {

    private Coupon2Product coupon2Product;
    private ProductDetail productDetail;
    private List<SnsCard> snsCards;

    public Coupon2Product getCoupon2Product() {
        return coupon2Product;
    }

    public void setCoupon2Product(Coupon2Product coupon2Product) {
        this.coupon2Product = coupon2Product;
    }

    public ProductDetail getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(ProductDetail productDetail) {
        this.productDetail = productDetail;
    }

    public List<SnsCard> getSnsCards() {
        return snsCards;
    }

    public void setSnsCards(List<SnsCard> snsCards) {
        this.snsCards = snsCards;
    }
}
