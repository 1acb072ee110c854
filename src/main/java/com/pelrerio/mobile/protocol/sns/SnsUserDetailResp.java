/*
 * Response bundling one SnsUser with two FloorEntity sections, functionFloor and adFloor.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;

public class SnsUserDetailResp extends IBaseResp{
	private SnsUser user;
	/**
	 * Same type as adFloor, so the two sections are told apart only by which field holds them, and
	 * setting the wrong one swaps them.
	 */
	private FloorEntity functionFloor;
	private FloorEntity adFloor;

    public SnsUser getUser() {
        return user;
    }

    public void setUser(SnsUser user) {
        this.user = user;
    }
    
    public FloorEntity getFunctionFloor() {
		return functionFloor;
	}

	public void setFunctionFloor(FloorEntity functionFloor) {
		this.functionFloor = functionFloor;
	}

	public FloorEntity getAdFloor() {
		return adFloor;
	}

	public void setAdFloor(FloorEntity adFloor) {
		this.adFloor = adFloor;
	}

}
