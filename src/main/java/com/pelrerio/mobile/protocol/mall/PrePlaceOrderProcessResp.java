/*
 * Plain bean extending IBaseResp that bundles a cart, a point total, payment modes, a default
 * address, a voucher amount, a store, subtotal lines, a delivery time, a coupon id and presale
 * details. Each field has a getter and setter that pass values through unchanged, with no checks
 * or rules between fields.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;
import com.pelrerio.mobile.protocol.common.user.UserAddress;

import java.util.List;

public class PrePlaceOrderProcessResp extends IBaseResp {
	private SmallCart cart;
	private int totalSalePoints;
	/**
	 * Null until set, so callers must check before iterating; the array is shared by reference,
	 * not copied.
	 */
	private int[] paymentMode = null;
	private UserAddress defaultAddress;
	/**
	 * A double, unlike the string amounts in PlaceOrderResp, so binary rounding applies to it; 0.0
	 * when unset.
	 */
	private double appliedVoucherAmount;
	private StoreDetail store;
	/**
	 * Reads 0 when unset, which differs from the documented value 1.
	 */
	private int placedState; // 1,接单失败
	/**
	 * Shares its element type with presaleBalanceInfo; both are null until set.
	 */
	private List<PrePlaceOrderSubtotal> subtotalList;
	private String deliveryTime;
	/**
	 * 预售活动标记
	 * <p>
	 * 1:是预售立即购买单
	 */
	private int presaleOrder;

	/**
	 * 预售抵扣详情
	 */
	private List<PrePlaceOrderSubtotal> presaleBalanceInfo;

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

	public double getAppliedVoucherAmount() {
		return appliedVoucherAmount;
	}

	public void setAppliedVoucherAmount(double appliedVoucherAmount) {
		this.appliedVoucherAmount = appliedVoucherAmount;
	}

	public StoreDetail getStore() {
		return store;
	}

	public void setStore(StoreDetail store) {
		this.store = store;
	}

	public int getPlacedState() {
		return placedState;
	}

	public void setPlacedState(int placedState) {
		this.placedState = placedState;
	}

	public List<PrePlaceOrderSubtotal> getSubtotalList() {
		return subtotalList;
	}

	public void setSubtotalList(List<PrePlaceOrderSubtotal> subtotalList) {
		this.subtotalList = subtotalList;
	}

	/**
	 * Declared here among the accessors, but an ordinary field like the others.
	 */
	private String couponId;

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	/**
	 * Returns 0 when unset, which is not the documented presale value 1.
	 */
	public int getPresaleOrder() {
		return presaleOrder;
	}

	public void setPresaleOrder(int presaleOrder) {
		this.presaleOrder = presaleOrder;
	}

	public List<PrePlaceOrderSubtotal> getPresaleBalanceInfo() {
		return presaleBalanceInfo;
	}

	public void setPresaleBalanceInfo(List<PrePlaceOrderSubtotal> presaleBalanceInfo) {
		this.presaleBalanceInfo = presaleBalanceInfo;
	}
}
