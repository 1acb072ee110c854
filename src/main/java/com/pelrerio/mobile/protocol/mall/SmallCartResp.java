/*
 * Carries one SmallCart plus a JumpEntity and a total product count on top of what IBaseResp
 * holds.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.page.JumpEntity;
import com.pelrerio.mobile.protocol.common.IBaseResp;

/**
 * 购物车页面以及结算页面接口返回的响应封装
 */
public class SmallCartResp extends IBaseResp {

	//购物车
	private SmallCart cart;
	//跳转
	private JumpEntity jumpEntity;
	//总商品个数
	private int totalProducts;

	public SmallCart getCart() {
		return cart;
	}

	public void setCart(SmallCart cart) {
		this.cart = cart;
	}

	public int getTotalProducts() {
		return totalProducts;
	}

	public void setTotalProducts(int totalProducts) {
		this.totalProducts = totalProducts;
	}

	@Override
	public String toString() {
		// Checks cart for null before each read, so a response without a cart prints
		// hasSelectedCount=null and hasSelectedAmount='null' instead of throwing. jumpEntity is
		// left out, and cart prints as default Object text because SmallCart has no toString.
		return "SmallCartResp{" +
				"cart=" + cart +
				", totalProducts=" + totalProducts +
				", hasSelectedCount=" + (cart == null ? null : cart.getHasSelectedCount()) +
				", hasSelectedAmount='" + (cart == null ? null : cart.getHasSelectedAmount()) + '\'' +
				", hasSelectedPoints=" + (cart == null ? null : cart.getHasSelectedPoints()) +
				'}';
	}


	public JumpEntity getJumpEntity() {
		return jumpEntity;
	}

	public void setJumpEntity(JumpEntity jumpEntity) {
		this.jumpEntity = jumpEntity;
	}
}
