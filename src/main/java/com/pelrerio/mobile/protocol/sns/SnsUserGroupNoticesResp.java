package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.FlowPageableResp;

import java.util.List;

/****
 * 公会公告列表信息返回
 */
public class SnsUserGroupNoticesResp extends FlowPageableResp {
	
	/**
	 * Each notice is carried as an SnsBlog; the list is null until setNotices is called.
	 */
	private List<SnsBlog> notices;

	/**
	 * @return the notices
	 */
	public List<SnsBlog> getNotices() {
		return notices;
	}

	/**
	 * @param notices the notices to set
	 */
	public void setNotices(List<SnsBlog> notices) {
		this.notices = notices;
	}

}
