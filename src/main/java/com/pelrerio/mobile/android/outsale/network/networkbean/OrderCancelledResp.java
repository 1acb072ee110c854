package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.common.IBaseResp;

/**
 * 取消订单 <p/>
 */

public class OrderCancelledResp extends IBaseResp {
}
