/*
 * Holds one name/value pair of strings, read and written through plain accessors with no checks,
 * so either part stays null until it is set.
 */
package com.pelrerio.mobile.protocol.mall;

import java.io.Serializable;

public class PrePlaceOrderSubtotal implements Serializable {

    private String paramName;
    private String paramValue;

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }
}
