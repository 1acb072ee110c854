/*
 * Gathers what the confirmation step needs before an order is placed. This covers a freshly built
 * SmallCart, the user's point totals and their cash value, the voucher count and applied voucher,
 * the allowed payment modes, the default address, the estimated delivery time and the store
 * detail. Each value is filled in and read back through plain accessors. Counts default to 0 and
 * references to null when the response leaves them out.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.common.user.Voucher;
import com.pelrerio.mobile.protocol.common.user.UserAddress;
import com.pelrerio.mobile.protocol.mall.StoreDetail;
import com.pelrerio.mobile.protocol.common.IBaseResp;

/**
 * 下单预处理 <p/>
 */

public class PrePlaceOderProcessResp extends IBaseResp {

	/**
	 * 购物车（即时生成）
	 */

	private SmallCart cart;

	/**
	 * 积分总数
	 */
	private int totalSalePoints;

	/**
	 * 可用积分数
	 */
	private int availabeSalePoints;

	/**
	 * 可抵换现金
	 */
	private String availableSalePointsToMoney;

	/**
	 * 可使用优惠券数量
	 */
	private int availableVoucherSize;

	/**
	 * 下单可选的支付方式
	 */

	private int[] paymentMode = null;

	/**
	 * 默认收货地址
	 */
	private UserAddress defaultAddress;

	/**
	 * 应用优惠券
	 */
	private Voucher appliedVoucher;

	/**
	 * 预计送达时间
	 */
	private String deliveryTime;
	/**
	 * 门店详情
	 */
	private StoreDetail store;

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public SmallCart getCart() {
		return cart;
	}

	public void setCart(SmallCart cart) {
		this.cart = cart;
	}

	public int getTotalSalePoints() {
		return totalSalePoints;
	}

	public void setTotalSalePoints(int totalSalePoints) {
		this.totalSalePoints = totalSalePoints;
	}

	public int getAvailabeSalePoints() {
		return availabeSalePoints;
	}

	public void setAvailabeSalePoints(int availabeSalePoints) {
		this.availabeSalePoints = availabeSalePoints;
	}

	/**
	 * The cash value of the points is kept as a string, unlike the int point counts, so it must be
	 * parsed before comparing or adding.
	 */
	public String getAvailableSalePointsToMoney() {
		return availableSalePointsToMoney;
	}

	public void setAvailableSalePointsToMoney(String availableSalePointsToMoney) {
		this.availableSalePointsToMoney = availableSalePointsToMoney;
	}

	public int getAvailableVoucherSize() {
		return availableVoucherSize;
	}

	public void setAvailableVoucherSize(int availableVoucherSize) {
		this.availableVoucherSize = availableVoucherSize;
	}

	/**
	 * Returns the payment mode int codes. OrderDetail documents 0 as online and 1 as cash on
	 * delivery for its single paymentMode int. The array here starts null.
	 */
	public int[] getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(int[] paymentMode) {
		this.paymentMode = paymentMode;
	}

	public UserAddress getDefaultAddress() {
		return defaultAddress;
	}

	public void setDefaultAddress(UserAddress defaultAddress) {
		this.defaultAddress = defaultAddress;
	}

	public Voucher getAppliedVoucher() {
		return appliedVoucher;
	}

	public void setAppliedVoucher(Voucher appliedVoucher) {
		this.appliedVoucher = appliedVoucher;
	}

	public StoreDetail getStore() {
		return store;
	}

	public void setStore(StoreDetail store) {
		this.store = store;
	}

}
