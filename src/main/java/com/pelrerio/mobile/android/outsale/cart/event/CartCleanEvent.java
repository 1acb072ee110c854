/*
 * Event carrying the outcome of a cart-clean request: the success flag, the store id, and the
 * returned cart, which is null on failure.
 */
package com.pelrerio.mobile.android.outsale.cart.event;

import com.pelrerio.mobile.android.outsale.network.networkbean.SmallCart;

public class CartCleanEvent extends CartEventBase {

	static public CartCleanEvent create(boolean success, String storeId,
			SmallCart cart) {
		CartCleanEvent event = new CartCleanEvent();
		event.success = success;
		event.storeId = storeId;
		event.cart = cart;
		return event;
	}

}
