/*
 * Holds the ProductDetail reference as given, fixed at construction, with only a getter to read it
 * back.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

import com.pelrerio.mobile.protocol.mall.ProductDetail;

/**
 * Asks the screen to show the spec and quantity dialog for a loaded product.
 */
public class ShowSelectNumberEvent {
	private ProductDetail productDetail;

	public ShowSelectNumberEvent(ProductDetail productDetail) {
		this.productDetail = productDetail;
	}

	public ProductDetail getProductDetail() {
		return productDetail;
	}
}
