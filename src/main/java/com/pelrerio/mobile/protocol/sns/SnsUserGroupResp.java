package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;

/****
 * 公会信息返回
 */
public class SnsUserGroupResp extends IBaseResp{

	/**
	 * Null until setSnsGroup is called; the getter hands back that same reference.
	 */
	private SnsUserGroup snsGroup;

	/**
	 * @return the snsGroup
	 */
	public SnsUserGroup getSnsGroup() {
		return snsGroup;
	}

	/**
	 * @param snsGroup the snsGroup to set
	 */
	public void setSnsGroup(SnsUserGroup snsGroup) {
		this.snsGroup = snsGroup;
	}

}
