/*
 * Base class for the protocol replies, such as PagableBaseResp, FlowPageableResp and the user and
 * media responses, so every reply carries the same three status fields.
 */
package com.pelrerio.mobile.protocol.common;

/**
 * Reply envelope every server response extends: state (1 success, 0 failure), msg to show, and
 * errorCode (e.g. "501" when login is needed).
 */
public class IBaseResp {

    /**
     * An instance whose setState was never called reports 0, which reads as failure.
     */
    private int state;
    private String msg;
    private String errorCode;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
