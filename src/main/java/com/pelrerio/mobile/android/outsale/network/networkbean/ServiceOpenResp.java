package com.pelrerio.mobile.android.outsale.network.networkbean;

/**
 * 服务开通 <p/>
 */

public class ServiceOpenResp extends IBaseResp {
}
