/*
 * Holds a response code, message head and body, and a typed payload behind the ResponseModel
 * getters; the code defaults to -1.
 */
package com.pelrerio.mobile.android.common;

import com.djjie.mvpluglib.model.ResponseModel;

public class ApiResponse<T> implements ResponseModel<T> {
    private int responseCode = -1;
    private String msgHead = null;
    private String msgBody = null;
    private T responseData = null;

    public ApiResponse() {
    }

    @Override
    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String getResponseMsg() {
        // Joins head and body with a colon, so unset parts show as the text null, e.g.
        // "null:null".
        return msgHead + ":" + msgBody;
    }

    @Override
    public T getResponseData() {
        return responseData;
    }
}
