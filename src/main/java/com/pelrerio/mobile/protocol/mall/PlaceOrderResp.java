/*
 * Plain data bean extending IBaseResp and implementing Serializable, with one field per value and
 * a getter and setter for each that store and return it unchanged. No logic links one field to
 * another, so nothing keeps orderId and orderIds, or the gift-card amounts, consistent with each
 * other. Amounts and times are held as strings, so any parsing or arithmetic is left to the code
 * that reads them. The charge-layer fields are public and can be written either directly or
 * through their accessors, with the same effect.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;
import com.pelrerio.mobile.protocol.common.user.Voucher;

import java.io.Serializable;
import java.util.List;

public class PlaceOrderResp extends IBaseResp implements Serializable {

	private String orderId;
	/**
	 * Separate from orderId, so a reader may find one set and the other still null.
	 */
	private List<String> orderIds;
	/**
	 * Kept as text, like giftCardPaidAmount and afterGiftCardAmount; parse before comparing or
	 * adding.
	 */
	private String paidAmount;
	private String salePointsUsed;
	private String createdTime;
	/**
	 * Primitive, so it reads 0 until set; unlike mixPay and chargePay there is no null to mark a
	 * missing value.
	 */
	private int paymentMethod;
	/**
	 * Starts null, so callers must check before iterating; the getter hands back this same array,
	 * so edits to it change this object.
	 */
	private int[] supportedMethods = null;
	private String expiredTime;
	private Voucher voucher;

	/**
	 * Public, so assigning it directly and calling setChargeLayerImage give the same result; the
	 * same holds for the other charge-layer fields.
	 */
	public String chargeLayerImage;

	private String packageActivityId;

	private String packageSubLabel;

	private String packageShareIcon;
	private String packageShareLabel;
	private String packageShareSubLabel;

	private String packageId;
	private String packageUrl;
	private String packageIcon;
	private String packageLabel;

	public String chargeLayerUrl;

	public String chargeButtonColor;

	public String chargeLayerNotice;

	public String chargeLayerName;

	/**
	 * Primitive count, 0 until set, so "never set" and "no gift cards" read the same.
	 */
	private int giftCardCount;

	private String giftCardPaidAmount;

	private String afterGiftCardAmount;

	/**
	 * Boxed Boolean with three states: null when never set, true or false otherwise; unboxing a
	 * null into a boolean throws NullPointerException.
	 */
	private Boolean mixPay;
	
	private GiftCard giftCardDetailInfo;
	
	/**
	 * Same three-state Boolean as mixPay, with the same null risk when unboxed.
	 */
	private Boolean chargePay;
	
	private String cannotUseChargeReason;
	
	/**
	 * 预售订单的第一笔付款单,status的状态
	 * <p>
	 * <code>0</code>预售订单处理中;
	 * <code>1</code>预售订单处理成功(转账成功),可以跳到收银台收银;
	 * <code>2</code>预售订单不满足要求(转账失败),提示用户原因{@link paidErrorReason};
	 */
	private int paidStatus;
	/**
	 * 预售定金抵扣金额
	 */
	private String balanceAmount;
	/**
	 * 预售订单的第一笔付款单的结果失败原因
	 */
	private String paidErrorReason;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public List<String> getOrderIds() {
		return orderIds;
	}

	/**
	 * Keeps the list reference as given with no copy, so later changes the caller makes to that
	 * list show here.
	 */
	public void setOrderIds(List<String> orderIds) {
		this.orderIds = orderIds;
	}

	public String getPaidAmount() {
		return paidAmount;
	}

	public void setPaidAmount(String paidAmount) {
		this.paidAmount = paidAmount;
	}

	public String getSalePointsUsed() {
		return salePointsUsed;
	}

	public void setSalePointsUsed(String salePointsUsed) {
		this.salePointsUsed = salePointsUsed;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public int getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(int paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public int[] getSupportedMethods() {
		return supportedMethods;
	}

	/**
	 * Stores the caller's array itself, so the caller's later edits to it change what
	 * getSupportedMethods returns.
	 */
	public void setSupportedMethods(int[] supportedMethods) {
		this.supportedMethods = supportedMethods;
	}

	public String getExpiredTime() {
		return expiredTime;
	}

	public void setExpiredTime(String expiredTime) {
		this.expiredTime = expiredTime;
	}

	public Voucher getVoucher() {
		return voucher;
	}

	public void setVoucher(Voucher voucher) {
		this.voucher = voucher;
	}

	public String getChargeLayerImage() {
		return chargeLayerImage;
	}

	public void setChargeLayerImage(String chargeLayerImage) {
		this.chargeLayerImage = chargeLayerImage;
	}

	public String getPackageActivityId() {
		return packageActivityId;
	}

	public void setPackageActivityId(String packageActivityId) {
		this.packageActivityId = packageActivityId;
	}

	public String getPackageSubLabel() {
		return packageSubLabel;
	}

	public String getPackageShareIcon() {
		return packageShareIcon;
	}

	public void setPackageShareIcon(String packageShareIcon) {
		this.packageShareIcon = packageShareIcon;
	}

	public String getPackageShareLabel() {
		return packageShareLabel;
	}

	public void setPackageShareLabel(String packageShareLabel) {
		this.packageShareLabel = packageShareLabel;
	}

	public String getPackageShareSubLabel() {
		return packageShareSubLabel;
	}

	public void setPackageShareSubLabel(String packageShareSubLabel) {
		this.packageShareSubLabel = packageShareSubLabel;
	}

	public void setPackageSubLabel(String packageSubLabel) {
		this.packageSubLabel = packageSubLabel;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getPackageUrl() {
		return packageUrl;
	}

	public void setPackageUrl(String packageUrl) {
		this.packageUrl = packageUrl;
	}

	public String getPackageIcon() {
		return packageIcon;
	}

	public void setPackageIcon(String packageIcon) {
		this.packageIcon = packageIcon;
	}

	public String getPackageLabel() {
		return packageLabel;
	}

	public void setPackageLabel(String packageLabel) {
		this.packageLabel = packageLabel;
	}

	public String getChargeLayerUrl() {
		return chargeLayerUrl;
	}

	public void setChargeLayerUrl(String chargeLayerUrl) {
		this.chargeLayerUrl = chargeLayerUrl;
	}

	public String getChargeButtonColor() {
		return chargeButtonColor;
	}

	public void setChargeButtonColor(String chargeButtonColor) {
		this.chargeButtonColor = chargeButtonColor;
	}

	public String getChargeLayerNotice() {
		return chargeLayerNotice;
	}

	public void setChargeLayerNotice(String chargeLayerNotice) {
		this.chargeLayerNotice = chargeLayerNotice;
	}

	public String getChargeLayerName() {
		return chargeLayerName;
	}

	public void setChargeLayerName(String chargeLayerName) {
		this.chargeLayerName = chargeLayerName;
	}

	public int getGiftCardCount() {
		return giftCardCount;
	}

	public void setGiftCardCount(int giftCardCount) {
		this.giftCardCount = giftCardCount;
	}

	public String getGiftCardPaidAmount() {
		return giftCardPaidAmount;
	}

	public void setGiftCardPaidAmount(String giftCardPaidAmount) {
		this.giftCardPaidAmount = giftCardPaidAmount;
	}

	public String getAfterGiftCardAmount() {
		return afterGiftCardAmount;
	}

	public void setAfterGiftCardAmount(String afterGiftCardAmount) {
		this.afterGiftCardAmount = afterGiftCardAmount;
	}

	/**
	 * May return null when the value was never set; test for null before using it as a boolean.
	 */
	public Boolean getMixPay() {
		return mixPay;
	}

	public void setMixPay(Boolean mixPay) {
		this.mixPay = mixPay;
	}

	public GiftCard getGiftCardDetailInfo() {
		return giftCardDetailInfo;
	}

	public void setGiftCardDetailInfo(GiftCard giftCardDetailInfo) {
		this.giftCardDetailInfo = giftCardDetailInfo;
	}

	/**
	 * May return null as well as true or false, like getMixPay.
	 */
	public Boolean getChargePay() {
		return chargePay;
	}

	public void setChargePay(Boolean chargePay) {
		this.chargePay = chargePay;
	}

	public String getCannotUseChargeReason() {
		return cannotUseChargeReason;
	}

	public void setCannotUseChargeReason(String cannotUseChargeReason) {
		this.cannotUseChargeReason = cannotUseChargeReason;
	}

	/**
	 * Returns 0 when the field was never set, which is the value the field's own doc gives to the
	 * processing state, so an unset status and a processing one look alike.
	 */
	public int getPaidStatus() {
		return paidStatus;
	}

	public void setPaidStatus(int paidStatus) {
		this.paidStatus = paidStatus;
	}

	public String getBalanceAmount() {
		return balanceAmount;
	}

	public void setBalanceAmount(String balanceAmount) {
		this.balanceAmount = balanceAmount;
	}

	public String getPaidErrorReason() {
		return paidErrorReason;
	}

	public void setPaidErrorReason(String paidErrorReason) {
		this.paidErrorReason = paidErrorReason;
	}
}
