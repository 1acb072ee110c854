/*
 * Wraps one SmallCart, the same cart type PrePlaceOderProcessResp carries. The cart is null until
 * set.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.common.IBaseResp;

/**
 * 即时购物车 <p/>
 */

public class SmallCartResp extends IBaseResp {

	/**
	 * 临时购物车
	 */
	private SmallCart cart;

	public SmallCart getCart() {
		return cart;
	}

	public void setCart(SmallCart cart) {
		this.cart = cart;
	}

}
