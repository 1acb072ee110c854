/*
 * Callback pair that receives either a parsed response or an exception with a code.
 */
package com.pelrerio.mobile.android.mall.network;

public interface ApiCallback<T> {
    public void onSuccess(T Response);

    public void onError(Exception exception, int code);
}
