package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.common.IBaseResp;

/**
 * 服务开通 <p/>
 */

public class ServiceOpenResp extends IBaseResp {
}
