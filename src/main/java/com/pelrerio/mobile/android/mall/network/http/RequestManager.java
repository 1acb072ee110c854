/*
 * Routes a request to ApiClient by the kind of body. A String body goes through postBody, and
 * anything else (a map or null) goes through postParams. Either way, the ApiClient callback is
 * wrapped so the result arrives at a ResponseCallback. The manager keeps no per-request state, and
 * one lazily created instance is shared.
 */
package com.pelrerio.mobile.android.mall.network.http;

import android.content.Context;

import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;

import java.util.Map;

/**
 * Posts a request to one of the hosts (HostType ordinal) through ApiClient. The body is a
 * parameter map, or a JSON string that is sent as it is.
 */
public class RequestManager {
    private static RequestManager instance;

    /**
     * Synchronized so that two threads asking at the same moment still get one instance.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /** body is a Map of parameters, a JSON String, or null for none. */
    @SuppressWarnings("unchecked")
    public <T> void request(int hostType, String url, Context context, Object body, Class<T> type,
                            ResponseCallback<T> callback) {
        if (body instanceof String) {
            requestWithJson(hostType, url, context, (String) body, type, callback);
        } else {
            // A body that is neither a String nor a Map throws ClassCastException at this cast; a
            // null body passes through as null params.
            requestWithParams(hostType, url, context, (Map<String, ?>) body, type, callback);
        }
    }

    public <T> void requestWithParams(int hostType, String url, Context context, Map<String, ?> params,
                                      Class<T> type, ResponseCallback<T> callback) {
        ApiClient.getInstance().postParams(hostType, url, context, params, type, wrap(callback));
    }

    public <T> void requestWithJson(int hostType, String url, Context context, String json, Class<T> type,
                                    ResponseCallback<T> callback) {
        ApiClient.getInstance().postBody(hostType, url, context, json, type, wrap(callback));
    }

    /**
     * Turns ApiClient's onSuccess and onError into ResponseCallback's onSuccess and onFailure,
     * keeping the error code. With a null callback both do nothing, so a caller need not pass one.
     */
    private static <T> ApiCallback<T> wrap(final ResponseCallback<T> callback) {
        return new ApiCallback<T>() {
            @Override
            public void onSuccess(T response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(Exception exception, int code) {
                if (callback != null) {
                    callback.onFailure(exception, code);
                }
            }
        };
    }
}
