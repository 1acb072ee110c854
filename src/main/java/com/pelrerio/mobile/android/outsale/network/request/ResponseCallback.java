/*
 * Splits a request's outcome four ways: parsed body, non-2xx status, I/O failure, or malformed
 * JSON.
 */
package com.pelrerio.mobile.android.outsale.network.request;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

public interface ResponseCallback<T> {
    void onSuccess(T response);
    void onError(int code);
    void onFailed(IOException e);
    void onJsonError(JsonSyntaxException e);
}
