package com.pelrerio.mobile.android.outsale.network.networkbean;

/**
 * Declares no fields of its own; callers read only what IBaseResp carries.
 */
public class AppFeedbackResp extends IBaseResp {
}
