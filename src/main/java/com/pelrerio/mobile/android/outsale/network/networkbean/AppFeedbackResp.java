/*
 * Adds no fields, so a feedback call's result is only what IBaseResp carries.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class AppFeedbackResp extends IBaseResp {
}
