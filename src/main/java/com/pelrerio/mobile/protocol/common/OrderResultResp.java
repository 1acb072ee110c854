/*
 * An IBaseResp reply that adds a single url string to the status fields.
 */
package com.pelrerio.mobile.protocol.common;

public class OrderResultResp extends IBaseResp {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
