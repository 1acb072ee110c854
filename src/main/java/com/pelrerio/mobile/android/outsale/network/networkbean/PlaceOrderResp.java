/*
 * Carries the result of placing an order. It holds the order id, paid amount, points used and
 * creation time, followed by the chosen payment method, the methods the store supports and an
 * attached voucher. Two groups of gift package fields complete it: one for showing the package and
 * one for sharing it. Every value is stored as given, and the accessors neither validate nor
 * convert anything.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.common.user.Voucher;
import com.pelrerio.mobile.protocol.common.IBaseResp;

/**
 * 下单处理 <p/>
 */

public class PlaceOrderResp extends IBaseResp {

	/**
	 * orderId 订单号, paidAmount 支付金额, salePointsUsed 使用积分数量,
	 * createTime 创建时间
	 */

	private String orderId;

	private String paidAmount;

	private String salePointsUsed;

	private String createTime;

	/**
	 * A single payment code as an int; it reads 0 when the response leaves it out.
	 */
	private int paymentMethod;

	/**
	 * Has the same int-code array shape as in PaymentMethodResp. The explicit null is also the
	 * default, and the getter returns the array itself, so edits made by a caller show through.
	 */
	private int[] supportedMethods = null;

	/**
	 * The voucher returned with the order; it is null unless set.
	 */
	private Voucher voucher;

	/**
	 * The package fields from here down are independent strings, and nothing ties them together. A
	 * caller showing the package must check each one for null.
	 */
	private String packageActivityId;// 礼包活动ID
	private String packageLabel;// 礼包标题
	private String packageSubLabel;// 礼包副标题
	private String packageIcon;// 礼包图片地址
	private String packageId;// 礼包使用Id
	private String packageUrl;// 输出的url地址

	/**
	 * These share fields sit next to the label, sub label and icon above, but they are separate
	 * values. A share title can therefore differ from the displayed one.
	 */
	private String packageShareIcon;// 礼包分享图标
	private String packageShareLabel;// 礼包分享标题
	private String packageShareSubLabel;// 礼包分享副标题

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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

	public void setSupportedMethods(int[] supportedMethods) {
		this.supportedMethods = supportedMethods;
	}

	public Voucher getVoucher() {
		return voucher;
	}

	public void setVoucher(Voucher voucher) {
		this.voucher = voucher;
	}

	public String getPackageActivityId() {
		return packageActivityId;
	}

	public void setPackageActivityId(String packageActivityId) {
		this.packageActivityId = packageActivityId;
	}

	/**
	 * The matching setter, setPackageSubLabel, sits further down, after the share accessors.
	 */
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

}
