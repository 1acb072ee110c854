/*
 * Serializable carrier for three string values (result, states and a user id), each stored and
 * returned unchanged. Nothing is validated and there are no defaults, so any of them is null until
 * its setter runs.
 */
package com.pelrerio.mobile.protocol.sns;

import java.io.Serializable;

public class DataBean implements Serializable {

    private String result;
    private String states;
    private String userId;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
