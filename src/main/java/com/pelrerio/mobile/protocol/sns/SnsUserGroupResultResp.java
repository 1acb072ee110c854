package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;

/****
 * 公会信息结果返回
 */
public class SnsUserGroupResultResp extends IBaseResp{

}
