/*
 * Bean extending IBaseResp that carries a list of FloorEntity under seckillScopeFloor, stored and
 * returned by reference with no checks.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;

import java.util.List;

public class SeckillScopeResp extends IBaseResp {
	private List<FloorEntity> seckillScopeFloor;

	public List<FloorEntity> getSeckillScopeFloor() {
		return seckillScopeFloor;
	}

	public void setSeckillScopeFloor(List<FloorEntity> seckillScopeFloor) {
		this.seckillScopeFloor = seckillScopeFloor;
	}
}
