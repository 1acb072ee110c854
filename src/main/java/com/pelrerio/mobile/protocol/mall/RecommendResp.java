/*
 * Bean extending IBaseResp with a product list, two int settings, a primitive boolean flag and an
 * image string, all set and read through plain accessors.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

public class RecommendResp extends IBaseResp {
	
	/**
	 * Null until set; the list is kept by reference.
	 */
	private List<Product> products;
	
	/**
	 * Primitive int, 0 until set; the code gives it no unit.
	 */
	private int showAfterEnter;
	
	private int closeAfterShow;
	
	/**
	 * Primitive, so false when unset; its getter takes the is prefix, as isHasRecommend.
	 */
	private boolean hasRecommend;
	
	private String productImg;
	
	public List<Product> getProducts() {
		return products;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	public int getShowAfterEnter() {
		return showAfterEnter;
	}

	public void setShowAfterEnter(int showAfterEnter) {
		this.showAfterEnter = showAfterEnter;
	}


	public int getCloseAfterShow() {
		return closeAfterShow;
	}

	public void setCloseAfterShow(int closeAfterShow) {
		this.closeAfterShow = closeAfterShow;
	}

	public boolean isHasRecommend() {
		return hasRecommend;
	}

	public void setHasRecommend(boolean hasRecommend) {
		this.hasRecommend = hasRecommend;
	}

	public String getProductImg() {
		return productImg;
	}

	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}
	
}
