/*
 * Response that carries a list of SnsUser records in its data field, on top of whatever IBaseResp
 * supplies.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

/****
 * 用户列表信息返回
 */
public class StarUserResp extends IBaseResp {

    private List<SnsUser> data;

    public List<SnsUser> getData() {
        return data;
    }

    public void setData(List<SnsUser> data) {
        this.data = data;
    }
}
