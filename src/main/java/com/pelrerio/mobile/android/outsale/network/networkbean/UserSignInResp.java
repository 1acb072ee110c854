/*
 * Unlike UserResp, adds no fields; its result is only what IBaseResp carries.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class UserSignInResp extends IBaseResp {
}
