/*
 * Adds cursor paging to the IBaseResp status fields, using the string indications toIndication and
 * fromIndication plus an item count.
 */
package com.pelrerio.mobile.protocol.common;

/**
 * Reply of a cursor-paged list: toIndication is sent back as the indication of the next request;
 * size is the number of items returned.
 */
public class FlowPageableResp extends IBaseResp {

    private String toIndication;
    /**
     * Stored and returned as is. No code here links it to toIndication.
     */
    private String fromIndication;
    /**
     * Defaults to 0 until set, so an instance that is never filled reports an empty page.
     */
    private int size;

    public String getToIndication() {
        return toIndication;
    }

    public void setToIndication(String toIndication) {
        this.toIndication = toIndication;
    }

    public String getFromIndication() {
        return fromIndication;
    }

    public void setFromIndication(String fromIndication) {
        this.fromIndication = fromIndication;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
