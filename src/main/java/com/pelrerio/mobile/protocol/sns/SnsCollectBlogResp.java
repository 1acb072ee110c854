package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;

/**
 * 日志收藏
 * 
 */
public class SnsCollectBlogResp extends IBaseResp {

}
