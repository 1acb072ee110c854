package com.pelrerio.mobile.protocol.mall.param;

/**
 * Sort options: the first three are for product pages, the last three for brand pages.
 */
public enum SortParamEnum {

	COMMON, //商品页综合
	PRICES, //商品页价格
	SALES, //商品页销量
	RECOMMEND, //品牌页推荐
	HOT, //品牌页最热
	NEW //品牌页新品
	
	
	;
}
