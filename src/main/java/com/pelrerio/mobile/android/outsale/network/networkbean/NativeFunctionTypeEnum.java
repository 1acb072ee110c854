/*
 * Nine lower-camel names; name() returns these exact spellings, so renaming any constant changes
 * it.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

public enum NativeFunctionTypeEnum {
	
	signin,
	toStore,
	toProductDetail,
	toActivityPage,
	toNearStores,
	toSearch,
	toOrderDetail,
	toSeckillPage,
	toRequestVoucher

}
