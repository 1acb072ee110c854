/*
 * Response for submitting feedback; it adds no fields to IBaseResp.
 */
package com.pelrerio.mobile.protocol.common;

/**
 * 说明：提交反馈意见
 */
public class AppFeedbackResp extends IBaseResp {


    public AppFeedbackResp() {
        super();
    }
}
