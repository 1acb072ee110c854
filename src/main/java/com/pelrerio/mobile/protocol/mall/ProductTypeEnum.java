package com.pelrerio.mobile.protocol.mall;

/**
 * Constants have no explicit codes, so ordinal() follows declaration order. Append new types to
 * keep existing ordinals.
 */
public enum ProductTypeEnum {
	COMMON, // 普通零售商品
	GIFT, // 普通赠品
	POINT_EXCHANGE, // 积分换购
	SECKILL, // 秒杀
	GROUPON, // 团购
	LIMITED, // 限量
	SECKILL_POINT_EXCHANGE, // 0元购（秒杀积分换购）
	BUYER, // 买手
	OFFLINE, // 线下
	GROUPPRODUCT, // 整车
	POINTGROUPPRODUCT, // 分批拿（双免）
	PRICEDOWNPRODUCT, // 秒点
	PRICEDOWNBUYERPRODUCT, // 秒点买手
	BUYERLIMITED, // 限定买手

	PURCHASE_PRICE, // 加价购

	SECKILL_BUYER, // 秒杀 买手
	POINT_GIFT, // 积分兑换
	LIMIT_POINT_EXCHANGE, // 限定积分兑换
	PRE_SALES		// 预售

}
