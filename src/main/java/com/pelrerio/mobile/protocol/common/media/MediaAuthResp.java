/*
 * An IBaseResp reply that adds three strings, appId, bucket and sign, to the status fields. All
 * three are returned exactly as they were set.
 */
package com.pelrerio.mobile.protocol.common.media;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class MediaAuthResp extends IBaseResp {

    private String appId;
    private String bucket;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
