/*
 * Receives either the parsed response or the failure together with its error code.
 */
package com.pelrerio.mobile.android.mall.network.http;

/**
 * The answer to a RequestManager call, delivered on the main thread.
 */
public interface ResponseCallback<T> {
    void onSuccess(T response);

    void onFailure(Exception e, int code);
}
