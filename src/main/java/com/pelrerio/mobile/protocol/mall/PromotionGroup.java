/*
 * Pairs an int type with a list of content strings. ProductDetail holds a list of these, and the
 * setter keeps the given list reference rather than a copy.
 */
package com.pelrerio.mobile.protocol.mall;

import java.io.Serializable;
import java.util.List;

public class PromotionGroup implements Serializable {

    private List<String> contents;
    private int type;

    public List<String> getContents() {
        return contents;
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
