/*
 * Keeps the list it is given without copying it, so later changes to that list show through
 * getProducts.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

import com.pelrerio.mobile.protocol.mall.Product;

import java.util.List;

/**
 * Posted when products are picked to link to a post.
 */
public class SelectGoodsEvent {
	private List<Product> products;

	public SelectGoodsEvent(List<Product> products) {
		this.products = products;
	}

	public List<Product> getProducts() {
		return products;
	}
}
