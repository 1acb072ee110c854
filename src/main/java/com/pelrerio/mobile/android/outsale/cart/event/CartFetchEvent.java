/*
 * Event carrying the outcome of a cart fetch. The manager posts it with a null cart when the
 * request fails.
 */
package com.pelrerio.mobile.android.outsale.cart.event;

import com.pelrerio.mobile.android.outsale.network.networkbean.SmallCart;

public class CartFetchEvent extends CartEventBase {
	
	static public CartFetchEvent create(boolean success, String storeId,
			SmallCart cart) {
		CartFetchEvent event = new CartFetchEvent();
		event.success = success;
		event.storeId = storeId;
		event.cart = cart;
		return event;
	}

}
