/*
 * Wraps one StoreDetail, the same type PrePlaceOderProcessResp carries as its store. It is null
 * until set.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.mall.StoreDetail;
import com.pelrerio.mobile.protocol.common.IBaseResp;

/**
 * 门店详情
 * <p/>
 */

public class StoreDetailResp extends IBaseResp {

	/**
	 * 门店详情
	 */
	private StoreDetail store;

	public StoreDetail getStore() {
		return store;
	}

	public void setStore(StoreDetail store) {
		this.store = store;
	}

}
