package com.pelrerio.mobile.android.outsale.network.networkbean;

/**
 * Declares no fields of its own beyond IBaseResp.
 */
public class UserResp extends IBaseResp {
}
