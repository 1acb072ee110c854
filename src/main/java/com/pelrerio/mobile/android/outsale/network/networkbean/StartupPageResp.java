/*
 * Describes a startup page with an image, an active time, an inactive time and a JumpEntity, all
 * held through plain accessors.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.common.page.JumpEntity;
import com.pelrerio.mobile.protocol.common.IBaseResp;

/**
 * 启动页 <p/>
 */

public class StartupPageResp extends IBaseResp {

	private String image;
	/**
	 * Both times are raw strings. The class neither parses them nor compares them with the clock,
	 * so deciding whether the page applies now is left to the caller.
	 */
	private String activeTime;
	private String inactiveTime;
	private JumpEntity jump;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(String activeTime) {
		this.activeTime = activeTime;
	}

	public JumpEntity getJump() {
		return jump;
	}

	public void setJump(JumpEntity jump) {
		this.jump = jump;
	}

	public String getInactiveTime() {
		return inactiveTime;
	}

	public void setInactiveTime(String inactiveTime) {
		this.inactiveTime = inactiveTime;
	}

}
