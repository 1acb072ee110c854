package com.pelrerio.mobile.android.outsale.network.request;

import com.google.gson.m;

import java.io.IOException;

public interface ResponseCallback<T> {
    void onSuccess(T response);
    void onError(int code);
    void onFailed(IOException e);
    void onJsonError(m e);
}
