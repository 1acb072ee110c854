/*
 * Shared payload of every cart event: the success flag, the store id, and the cart.
 */
package com.pelrerio.mobile.android.outsale.cart.event;

import com.pelrerio.mobile.android.outsale.network.networkbean.SmallCart;

public class CartEventBase {
	public boolean success;
	public String storeId;

	public SmallCart cart;
}
