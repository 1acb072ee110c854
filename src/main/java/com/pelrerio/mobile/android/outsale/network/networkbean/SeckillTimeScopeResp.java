/*
 * Wraps a list of SeckillTimescope entries. The getter returns the list itself, so it is null if
 * none was set, and edits made by a caller change it.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.mall.SeckillTimescope;
import com.pelrerio.mobile.protocol.common.IBaseResp;
import java.util.List;

/**
 * 秒杀时间段 <p/>
 */

public class SeckillTimeScopeResp extends IBaseResp {

	/**
	 * 秒杀时间段
	 */

	private List<SeckillTimescope> seckillTimescope;

	public List<SeckillTimescope> getSeckillTimescope() {
		return seckillTimescope;
	}

	public void setSeckillTimescope(List<SeckillTimescope> seckillTimescope) {
		this.seckillTimescope = seckillTimescope;
	}

}
