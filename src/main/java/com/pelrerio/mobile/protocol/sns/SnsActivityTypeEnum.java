package com.pelrerio.mobile.protocol.sns;

/**
 * Activity kinds. VOUCHER is a redeem voucher, while STORE_VOUCHER is a discount coupon.
 */
public enum SnsActivityTypeEnum {
	/**
	 * 线下活动
	 */
	LOCAL,
	/**
	 * 新品体验
	 */
	FORETASTE,
	/**
	 * 定制活动
	 */
	PRODUCT_CUSTOMIZED,
	/**
	 * 免费喝
	 */
	FREE_DRINK,
	/**
	 * 兑换券
	 */
	VOUCHER, 
	REDEEM_PRODUCT, 
	/**
	 * 优惠券
	 */
	STORE_VOUCHER;
	

}
