/*
 * Data object for one mall order: identity, entries, amounts as strings, store, status and payment
 * codes as ints, group-buy fields, a lottery flag, and presale data held in an
 * OrderPresaleActivityInfo. OrderDetail extends it with delivery, voucher and points data. Each
 * accessor stores or returns its field as is, with no validation and no derived values. When
 * unset, the int codes read 0 and the object fields read null.
 */
package com.pelrerio.mobile.protocol.mall;

import java.util.List;

public class Order {

	private String id;

	/**
	 * List of OrderEntry items; it is null, not empty, when never set, so callers must check it
	 * before iterating.
	 */
	private List<OrderEntry> entries;

	private String totalAmount;// 总额(销售价)

	private String needPaidAmount; // 需付

	/**
	 * storeId is kept apart from the store object, and nothing here keeps the two in step.
	 */
	private String storeId;

	/**
	 * savedAmount is stored as given; the class does not compute it from totalAmount and
	 * needPaidAmount.
	 */
	private String savedAmount;

	private StoreDetail store; // 门店信息

	private int status;// 订单状态

	private int hasChildOrders; // 是否有子订单

	private String paymentExpiredTime;// 过期时间

	private int totalProducts; // 商品数量

	private int salePointsUsed; // 使用积分

	private int totalUsedPointAmount; // 乐分总额 折多少钱

	private int totalGiftProducts; // 获赠商品数量

	private int notCancelled;// 是否可以取消，1可用取消，0不可以取消
	
	private int channel; //订单渠道
	
	private String createdTime; //下单时间
	
	private int paymentMethod; //订单支付方式

	private int refundStatus;// 是否退款 0表示该订单没有可退的商品 1表示有可退的商品

	/**
	 * groupOrder is a plain int with no meaning fixed here, while groupId and groupOrderStatus are
	 * Integer, so unlike the int fields they can be null when absent.
	 */
	private int groupOrder;
	/**
	 * jumpUrl and jumpDetailUrl, whose field is declared at the end of the class, are two
	 * independent link strings.
	 */
	private String jumpUrl;
	private Integer groupId; //可以参团的商家状态
	private Integer groupOrderStatus;//参团成功后的团状态

	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public List<OrderEntry> getEntries() {
		return entries;
	}


	public void setEntries(List<OrderEntry> entries) {
		this.entries = entries;
	}


	public String getTotalAmount() {
		return totalAmount;
	}


	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}


	public String getNeedPaidAmount() {
		return needPaidAmount;
	}


	public void setNeedPaidAmount(String needPaidAmount) {
		this.needPaidAmount = needPaidAmount;
	}


	public String getStoreId() {
		return storeId;
	}


	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}


	public String getSavedAmount() {
		return savedAmount;
	}


	public void setSavedAmount(String savedAmount) {
		this.savedAmount = savedAmount;
	}


	public StoreDetail getStore() {
		return store;
	}


	public void setStore(StoreDetail store) {
		this.store = store;
	}


	public int getStatus() {
		return status;
	}


	public void setStatus(int status) {
		this.status = status;
	}


	public int getHasChildOrders() {
		return hasChildOrders;
	}


	public void setHasChildOrders(int hasChildOrders) {
		this.hasChildOrders = hasChildOrders;
	}


	public String getPaymentExpiredTime() {
		return paymentExpiredTime;
	}


	public void setPaymentExpiredTime(String paymentExpiredTime) {
		this.paymentExpiredTime = paymentExpiredTime;
	}


	public int getTotalProducts() {
		return totalProducts;
	}


	public void setTotalProducts(int totalProducts) {
		this.totalProducts = totalProducts;
	}


	public int getSalePointsUsed() {
		return salePointsUsed;
	}


	public void setSalePointsUsed(int salePointsUsed) {
		this.salePointsUsed = salePointsUsed;
	}


	public int getTotalUsedPointAmount() {
		return totalUsedPointAmount;
	}


	public void setTotalUsedPointAmount(int totalUsedPointAmount) {
		this.totalUsedPointAmount = totalUsedPointAmount;
	}


	public int getTotalGiftProducts() {
		return totalGiftProducts;
	}


	public void setTotalGiftProducts(int totalGiftProducts) {
		this.totalGiftProducts = totalGiftProducts;
	}


	public int getNotCancelled() {
		return notCancelled;
	}


	public void setNotCancelled(int notCancelled) {
		this.notCancelled = notCancelled;
	}


	public int getChannel() {
		return channel;
	}


	public void setChannel(int channel) {
		this.channel = channel;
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


	public int getRefundStatus() {
		return refundStatus;
	}


	public void setRefundStatus(int refundStatus) {
		this.refundStatus = refundStatus;
	}


	public int getGroupOrder() {
		return groupOrder;
	}


	public void setGroupOrder(int groupOrder) {
		this.groupOrder = groupOrder;
	}


	public String getJumpUrl() {
		return jumpUrl;
	}


	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}


	public Integer getGroupId() {
		return groupId;
	}


	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}


	public Integer getGroupOrderStatus() {
		return groupOrderStatus;
	}


	public void setGroupOrderStatus(Integer groupOrderStatus) {
		this.groupOrderStatus = groupOrderStatus;
	}


	public String getJumpDetailUrl() {
		return jumpDetailUrl;
	}


	public void setJumpDetailUrl(String jumpDetailUrl) {
		this.jumpDetailUrl = jumpDetailUrl;
	}

	/**
	 * Builds a summary from only some of the fields: id, entries, the amounts, storeId,
	 * savedAmount, store and status. entries and store print through their own toString, and null
	 * fields print as the text null; the group, presale, payment and points fields are left out.
	 */
	@Override
	public String toString() {
		return "Order{" + "id='" + id + '\'' + ", entries=" + entries + ", totalAmount='" + totalAmount + '\''
				+ ", needPaidAmount='" + needPaidAmount + '\'' + ", storeId='" + storeId + '\'' + ", savedAmout='"
				+ savedAmount + '\'' + ", store=" + store + ", status=" + status + '}';
	}

    /**
     * The lottery flag's field is declared after these accessors; in Java that order has no effect
     * on access.
     */
    public int getLotteryOrNot() {
        return lotteryOrNot;
    }

    public void setLotteryOrNot(int lotteryOrNot) {
        this.lotteryOrNot = lotteryOrNot;
    }

    private int lotteryOrNot;//是否需要抽奖 0表示不需要  1表示需要

	/**
	 * Presale details live in a separate OrderPresaleActivityInfo object, which is null when never
	 * set.
	 */
	private OrderPresaleActivityInfo presaleActivityInfo; //预售活动信息
	private int presaleOrder;  //是否预售订单 0:普通订单1:预售单
    private int presaleOrderStatus; //(预售订单0.待支付 1.待支付尾款 2.未支付尾款 3.取消 4. 处理完成 5.待支付定金 6.未支付定金)
	/**
	 * Unlike the other fields, this one is public and a String, so callers can write it without
	 * the setter, and it can hold any text, not only the listed codes.
	 */
	public String presalePaymentMethod; //(1大陆支付宝,2大陆微信,3 台湾支付宝,4台湾微信,7,香港支付宝,8香港微信)

	public OrderPresaleActivityInfo getPresaleActivityInfo() { return presaleActivityInfo; }

	public void setPresaleActivityInfo(OrderPresaleActivityInfo presaleActivityInfo) { this.presaleActivityInfo = presaleActivityInfo; }

	public int getPresaleOrder() { return presaleOrder; }

	public void setPresaleOrder(int presaleOrder) { this.presaleOrder = presaleOrder; }

	public int getPresaleOrderStatus() { return presaleOrderStatus; }

	public void setPresaleOrderStatus(int presaleOrderStatus) { this.presaleOrderStatus = presaleOrderStatus; }

	public String getPresalePaymentMethod() { return presalePaymentMethod; }

	public void setPresalePaymentMethod(String presalePaymentMethod) { this.presalePaymentMethod = presalePaymentMethod; }

	private String jumpDetailUrl;

}
