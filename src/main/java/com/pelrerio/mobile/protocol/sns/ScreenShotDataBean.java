/*
 * Serializable holder for a description and a URL string; neither is validated, so either may be
 * null or empty.
 */
package com.pelrerio.mobile.protocol.sns;

import java.io.Serializable;

public class ScreenShotDataBean implements Serializable {

    private String desc;
    private String url;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
