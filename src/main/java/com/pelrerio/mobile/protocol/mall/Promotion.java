/*
 * One promotion attached to a cart entry: a description, an end time kept as a string, and an int
 * type. SmallCartEntry holds a list of these.
 */
package com.pelrerio.mobile.protocol.mall;

import java.io.Serializable;

public class Promotion implements Serializable {

    private String desc;
    /**
     * Kept as text, so any time comparison has to parse it first.
     */
    private String endTIme;
    private int type;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEndTIme() {
        return endTIme;
    }

    public void setEndTIme(String endTIme) {
        this.endTIme = endTIme;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
