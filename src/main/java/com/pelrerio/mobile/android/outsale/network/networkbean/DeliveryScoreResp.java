package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.common.IBaseResp;

/**
 * 商品配送评论（ 快速 ） <p/>
 */

public class DeliveryScoreResp extends IBaseResp {
}
