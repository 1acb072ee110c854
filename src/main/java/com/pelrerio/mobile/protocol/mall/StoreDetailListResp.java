/*
 * Carries one page of StoreDetail entries, with paging data from PagableBaseResp; the list is null
 * until setStores is called.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.PagableBaseResp;

import java.util.List;

/**
 * 查询玩/爱店列表接口返回数据
 * 
 * @ClassName: StoreDetailListResp
 * 
 */
public class StoreDetailListResp extends PagableBaseResp {

	private List<StoreDetail> stores;

	public List<StoreDetail> getStores() {
		return stores;
	}

	public void setStores(List<StoreDetail> stores) {
		this.stores = stores;
	}

}
