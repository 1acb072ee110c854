/*
 * Serializable holder of a single code string that nothing here checks or normalizes, and it stays
 * null until set.
 */
package com.pelrerio.mobile.protocol.sns;

import java.io.Serializable;

public class SnsRedeemCode implements Serializable {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
