package com.pelrerio.mobile.android.outsale.network.networkbean;

/**
 * 取消订单 <p/>
 */

public class OrderCancelledResp extends IBaseResp {
}
