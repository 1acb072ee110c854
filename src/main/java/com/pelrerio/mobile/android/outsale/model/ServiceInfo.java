/*
 * Holds one page address, fixed in the constructor and returned unchanged by getUrl; nothing
 * rejects null.
 */
package com.pelrerio.mobile.android.outsale.model;

/**
 * The online customer service page that MallOnlineServiceActivity opens.
 */
public class ServiceInfo {
    private final String url;

    public ServiceInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
