/*
 * Serializable pair of one key and its list of value strings. The list is stored and returned as
 * the same reference, and it stays null until set.
 */
package com.pelrerio.mobile.protocol.common;

import java.io.Serializable;
import java.util.List;

public class SnsActivityExtendPropertyChoices implements Serializable {

    private String key;
    private List<String> values;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
