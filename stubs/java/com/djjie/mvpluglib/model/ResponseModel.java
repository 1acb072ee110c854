// Stand-in for MVPlug's ResponseModel (com.djjie.mvpluglib, not served by any registry): the shape of a server reply.
package com.djjie.mvpluglib.model;

public interface ResponseModel<T> {
    int getResponseCode();

    String getResponseMsg();

    T getResponseData();
}
