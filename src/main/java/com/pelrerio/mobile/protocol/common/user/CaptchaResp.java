/*
 * An IBaseResp reply that adds two strings, image and serialNo, to the status fields. Both are
 * null until set.
 */
package com.pelrerio.mobile.protocol.common.user;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class CaptchaResp extends IBaseResp {

    private String image;
    private String serialNo;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }
}
