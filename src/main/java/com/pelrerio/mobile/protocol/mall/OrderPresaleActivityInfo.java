/*
 * Holds presale payment data for one order: a start and end long for the bargainMoney stage and
 * for the tail stage, order-level and product-level amounts for each as BigDecimal, an id, and a
 * pay status int. The accessors keep every value apart, so nothing here checks that a start comes
 * before its end or that the two windows do not overlap.
 */
package com.pelrerio.mobile.protocol.mall;

import java.math.BigDecimal;

public class OrderPresaleActivityInfo {
    private Integer id;//订单ID
    /**
     * The four long times start at 0 when unset, and that cannot be told apart from a real value
     * of 0.
     */
    private long bargainMoneyStartTime;
	private long bargainMoneyEndTime;
	private long tailStartTime;
	private long tailEndTime;
    /**
     * bargainMoney and tailMoney sit beside productBargainMoney and productTailMoney, and the
     * class enforces no relation between the order-level pair and the product-level pair.
     */
    private BigDecimal bargainMoney;
	private BigDecimal tailMoney;
    private BigDecimal productBargainMoney;
    private BigDecimal productTailMoney;
	private int presalePayStatus;// 预售支付状态0无需支付1待支付 2支付完成（定金已经支付，尾款支付完成）3已景点预售支付取消 4尾款支付完成正在等待审核（预售订单商品有变动引起） 5审核未通过（预售订单卖家取消了有订单商品） (0,1,2未通过审核后的预售订单状态，3,4,5,6.未满减少请求后台订单状态)
	
	
    public long getBargainMoneyStartTime() {
		return bargainMoneyStartTime;
	}
	public void setBargainMoneyStartTime(long bargainMoneyStartTime) {
		this.bargainMoneyStartTime = bargainMoneyStartTime;
	}
	public long getBargainMoneyEndTime() {
		return bargainMoneyEndTime;
	}
	public void setBargainMoneyEndTime(long bargainMoneyEndTime) {
		this.bargainMoneyEndTime = bargainMoneyEndTime;
	}
	public long getTailStartTime() {
		return tailStartTime;
	}
	public void setTailStartTime(long tailStartTime) {
		this.tailStartTime = tailStartTime;
	}
	public long getTailEndTime() {
		return tailEndTime;
	}
	public void setTailEndTime(long tailEndTime) {
		this.tailEndTime = tailEndTime;
	}
	public BigDecimal getBargainMoney() {
		return bargainMoney;
	}
	public void setBargainMoney(BigDecimal bargainMoney) {
		this.bargainMoney = bargainMoney;
	}
	public BigDecimal getTailMoney() {
		return tailMoney;
	}
	public void setTailMoney(BigDecimal tailMoney) {
		this.tailMoney = tailMoney;
	}
	public int getPresalePayStatus() {
		return presalePayStatus;
	}
	public void setPresalePayStatus(int presalePayStatus) {
		// the given value is ignored
	}
	
	public BigDecimal getProductTailMoney() {
		return productTailMoney;
	}
	public void setProductTailMoney(BigDecimal productTailMoney) {
		this.productTailMoney = productTailMoney;
	}
	public BigDecimal getProductBargainMoney() {
		return productBargainMoney;
	}
	public void setProductBargainMoney(BigDecimal productBargainMoney) {
		this.productBargainMoney = productBargainMoney;
	}
}
