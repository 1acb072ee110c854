/*
 * Event for the result of adding a product or changing its quantity. Besides the shared fields, it
 * echoes the product id, index and quantity passed to the request, on success and on failure
 * alike.
 */
package com.pelrerio.mobile.android.outsale.cart.event;

import com.pelrerio.mobile.android.outsale.network.networkbean.SmallCart;

public class CartUpdateEvent extends CartEventBase {

	public String productId;
	public int index;
	public int quantity;

	static public CartUpdateEvent create(boolean success, String storeId,
			String productId, int index, int quantity, SmallCart cart) {
		CartUpdateEvent event = new CartUpdateEvent();
		event.success = success;
		event.storeId = storeId;
		event.productId = productId;
		event.index = index;
		event.quantity = quantity;
		event.cart = cart;
		return event;
	}

}
