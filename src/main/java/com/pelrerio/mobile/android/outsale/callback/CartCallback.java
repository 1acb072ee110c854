/*
 * Reports a cart load result: the SmallCartResp on success, a message on failure.
 */
package com.pelrerio.mobile.android.outsale.callback;

import com.pelrerio.mobile.android.outsale.network.networkbean.SmallCartResp;

public interface CartCallback {
    public void onCartLoaded(SmallCartResp cart);
    public void onCartFailed(String msg);
}
