/*
 * Bean extending IBaseResp that wraps one list of SeckillTimescope, null until set and passed
 * through the accessors unchanged.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

public class SeckillTimeScopeResp extends IBaseResp {
	private List<SeckillTimescope> seckillTimescope;

	public List<SeckillTimescope> getSeckillTimescope() {
		return seckillTimescope;
	}

	public void setSeckillTimescope(List<SeckillTimescope> seckillTimescope) {
		this.seckillTimescope = seckillTimescope;
	}
}
