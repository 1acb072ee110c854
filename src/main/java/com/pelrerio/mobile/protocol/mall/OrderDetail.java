/*
 * Full order view that extends Order with a delivery UserAddress, an applied Voucher, fee and
 * discount amounts as strings, courier and receipt objects, point counts and a remark. It inherits
 * toString from Order unchanged, so toString shows none of the fields added here. The accessors
 * only store and return values. No total is checked against the fee, the points or the promotion
 * amount.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.user.UserAddress;
import com.pelrerio.mobile.protocol.common.user.Voucher;

public class OrderDetail extends Order{

	private UserAddress deliveryAddress;

	private Voucher appliedVoucher;

	/**
	 * deliveryFee, salePointsToMoney and promotionAmount are strings, so any sum with Order's
	 * amounts needs parsing by the caller.
	 */
	private String deliveryFee;

	private String salePointsToMoney;

	private String promotionAmount;

	private CourierInfo courierInfo;

	private ReceiptInfo receipt;

	/**
	 * The four point counts are stored independently; rewardPoints is not computed here from the
	 * base, birthday and promotion values.
	 */
	private int rewardPoints; // 可以获得的会员积分
	private int basePoints; // 积分倍数
	private int birthPoints; // 生日额外积分
	private int promotionPoints; // 赠送的积分活动
	/**
	 * paymentMode is a separate int from the paymentMethod inherited from Order, and the class
	 * ties neither one to an enum.
	 */
	private int paymentMode; //支付方式

	private String remark;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(int paymentMode) {
		this.paymentMode = paymentMode;
	}

	public UserAddress getDeliveryAddress() {
		return deliveryAddress;
	}

	public void setDeliveryAddress(UserAddress deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}

	public Voucher getAppliedVoucher() {
		return appliedVoucher;
	}

	public void setAppliedVoucher(Voucher appliedVoucher) {
		this.appliedVoucher = appliedVoucher;
	}

	public String getDeliveryFee() {
		return deliveryFee;
	}

	public void setDeliveryFee(String deliveryFee) {
		this.deliveryFee = deliveryFee;
	}

	public String getSalePointsToMoney() {
		return salePointsToMoney;
	}

	public void setSalePointsToMoney(String salePointsToMoney) {
		this.salePointsToMoney = salePointsToMoney;
	}

	public String getPromotionAmount() {
		return promotionAmount;
	}

	public void setPromotionAmount(String promotionAmount) {
		this.promotionAmount = promotionAmount;
	}

	public CourierInfo getCourierInfo() {
		return courierInfo;
	}

	public void setCourierInfo(CourierInfo courierInfo) {
		this.courierInfo = courierInfo;
	}

	public ReceiptInfo getReceipt() {
		return receipt;
	}

	public void setReceipt(ReceiptInfo receipt) {
		this.receipt = receipt;
	}

	public int getRewardPoints() {
		return rewardPoints;
	}

	public void setRewardPoints(int rewardPoints) {
		this.rewardPoints = rewardPoints;
	}

	public int getBasePoints() {
		return basePoints;
	}

	public void setBasePoints(int basePoints) {
		this.basePoints = basePoints;
	}

	public int getBirthPoints() {
		return birthPoints;
	}

	public void setBirthPoints(int birthPoints) {
		this.birthPoints = birthPoints;
	}

	public int getPromotionPoints() {
		return promotionPoints;
	}

	public void setPromotionPoints(int promotionPoints) {
		this.promotionPoints = promotionPoints;
	}

	
	
}
