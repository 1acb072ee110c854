package com.pelrerio.mobile.android.outsale.network.networkbean;

/**
 * 商品配送评论（ 完整评论 ） <p/>
 */
public class StoreProductCourierCommentAddResp extends IBaseResp {
}
