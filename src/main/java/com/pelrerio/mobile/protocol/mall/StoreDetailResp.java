/*
 * Wraps a single StoreDetail on top of the base response fields; null until set.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;

/**
 * 	查询店铺详情接口返回数据
 * @ClassName: StoreDetailResp
 * 
 */
public class StoreDetailResp extends IBaseResp {

	private StoreDetail store;

	public StoreDetail getStore() {
		return store;
	}

	public void setStore(StoreDetail store) {
		this.store = store;
	}
}
