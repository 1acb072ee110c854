/*
 * Holds a list of StoreDetail entries. It extends PagableBaseResp rather than IBaseResp, so any
 * paging data lives in that parent.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.mall.StoreDetail;
import com.pelrerio.mobile.protocol.common.PagableBaseResp;
import java.util.List;

/**
 * 门店详情列表
 * <p/>
 */

public class StoreDetailListResp extends PagableBaseResp {

	/**
	 * 门店信息
	 */
	private List<StoreDetail> stores;

	public List<StoreDetail> getStores() {
		return stores;
	}

	public void setStores(List<StoreDetail> stores) {
		this.stores = stores;
	}

}
