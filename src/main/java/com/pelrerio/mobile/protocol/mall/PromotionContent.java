/*
 * Wraps a single promotion name string; Store keeps a list of these in promotionContents.
 */
package com.pelrerio.mobile.protocol.mall;

import java.io.Serializable;

public class PromotionContent implements Serializable {

    private String promName;

    public String getPromName() {
        return promName;
    }

    public void setPromName(String promName) {
        this.promName = promName;
    }
}
