package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;

/**
 * 好店, 发表商家和商品评论返回数据
 * 
 * 只需要返回code
 * 
 * @ClassName: StoreProductCourierCommentAddResp
 * 
 */
public class StoreProductCourierCommentAddResp extends IBaseResp {

}
