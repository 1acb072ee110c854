package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.common.IBaseResp;

/**
 * 商品配送评论（ 完整评论 ） <p/>
 */
public class StoreProductCourierCommentAddResp extends IBaseResp {
}
