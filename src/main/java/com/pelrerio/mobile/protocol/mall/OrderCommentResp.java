/*
 * Returns the per-product comments of an order as OrderProductComment entries, plus two separate
 * int ratings, logistics and service, on top of IBaseResp. Both ratings read 0 when absent, so 0
 * cannot be told apart from a missing rating.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

public class OrderCommentResp extends IBaseResp {

    private List<OrderProductComment> comments;
    private int logistics;
    private int service;

    public List<OrderProductComment> getComments() {
        return comments;
    }

    public void setComments(List<OrderProductComment> comments) {
        this.comments = comments;
    }

    public int getLogistics() {
        return logistics;
    }

    public void setLogistics(int logistics) {
        this.logistics = logistics;
    }

    public int getService() {
        return service;
    }

    public void setService(int service) {
        this.service = service;
    }
}
