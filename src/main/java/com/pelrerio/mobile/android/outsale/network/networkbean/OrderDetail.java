/*
 * Extends Order with the fields an order detail needs: creation time, remark, payment mode and
 * method, delivery address, applied voucher, money breakdown and courier. The amounts are strings
 * and the two payment codes are ints. All values are stored exactly as given, with no conversion.
 * Unset ints read 0 and unset references read null.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.common.user.Voucher;
import com.pelrerio.mobile.protocol.common.user.UserAddress;
import com.pelrerio.mobile.protocol.mall.Order;
import com.pelrerio.mobile.protocol.mall.CourierInfo;

/**
 * 订单详情实体
 * <p/>
 */

public class OrderDetail extends Order {

	/**
	 * createdTime 订单创建时间, remark 备注, paymentMode
	 * 付款方式(0:在线支付,1:货到付款), deliveryAddress 收货地址,
	 * appliedVoucher 已用优惠券, paymentMethod 已支付时的付款渠道,
	 * salePointsToMoney 积分转为金额, promotionAmount 优惠金额, deliveryFee 运费
	 */

	private String createdTime;

	private String remark;

	/**
	 * Example: if paymentMode is never set, it reads 0, which the block comment maps to online
	 * payment. A missing value cannot be told apart from a real online order.
	 */
	private int paymentMode;

	private UserAddress deliveryAddress;

	private Voucher appliedVoucher;

	/**
	 * Kept as a raw int rather than PaymentMethodEnum, so a caller converts it itself. Its default
	 * of 0 matches ALIPAY's ordinal.
	 */
	private int paymentMethod;

	private String salePointsToMoney;

	private String promotionAmount;

	private String deliveryFee;

	/**
	 * The block comment above does not cover this field. It has the same CourierInfo type that
	 * CourierInfoResp wraps, and it is null when unset.
	 */
	private CourierInfo courierInfo;

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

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

	public int getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(int paymentMethod) {
		this.paymentMethod = paymentMethod;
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

}
