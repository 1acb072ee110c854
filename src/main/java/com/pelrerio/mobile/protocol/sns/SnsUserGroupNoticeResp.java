/*
 * Response carrying one group notice, typed as SnsBlog rather than a separate notice class.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class SnsUserGroupNoticeResp extends IBaseResp{
	private SnsBlog notice;

	public SnsBlog getNotice() {
		return notice;
	}

	public void setNotice(SnsBlog notice) {
		this.notice = notice;
	}
	

}
