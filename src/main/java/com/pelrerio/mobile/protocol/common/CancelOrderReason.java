/*
 * Serializable holder for a cancel reason: a name string and an int type, which defaults to 0
 * until it is set.
 */
package com.pelrerio.mobile.protocol.common;

import java.io.Serializable;

public class CancelOrderReason implements Serializable {

    private String name;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
