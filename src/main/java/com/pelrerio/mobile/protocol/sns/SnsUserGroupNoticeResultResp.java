package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;

/****
 * 公会公告结果返回
 */
public class SnsUserGroupNoticeResultResp extends IBaseResp{

}
