/*
 * Models a cart built for one store. It holds an id, its SmallCartEntry lines, the promotions
 * applied and several money figures. It is not a response by itself; SmallCartResp and
 * PrePlaceOderProcessResp each hold one. The money values are strings passed through unchanged,
 * and the class computes none of them from the entries.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.mall.SmallCartEntry;
import com.pelrerio.mobile.protocol.mall.Promotion;
import java.util.List;

/**
 * 即时购物车
 * <p/>
 */

public class SmallCart {

	private String id;
	/**
	 * Both lists are returned by reference rather than copied, and they start null, not empty.
	 */
	private List<SmallCartEntry> entries;
	/**
	 * The money fields are kept exactly as given. The class never checks how needPaidAmount
	 * relates to totalAmount, deliveryFee, savedAmount or promotionAmount, so read each figure
	 * from its own field instead of deriving it.
	 */
	private String totalAmount;
	private String deliveryFee;
	private String needPaidAmount;
	private String savedAmount;
	private String leastPurchaseAmount;
	private String promotionAmount;
	private List<Promotion> promotions;
	private String storeId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<SmallCartEntry> getEntries() {
		return entries;
	}

	public void setEntries(List<SmallCartEntry> entries) {
		this.entries = entries;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getDeliveryFee() {
		return deliveryFee;
	}

	public void setDeliveryFee(String deliveryFee) {
		this.deliveryFee = deliveryFee;
	}

	public List<Promotion> getPromotions() {
		return promotions;
	}

	public void setPromotions(List<Promotion> promotions) {
		this.promotions = promotions;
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

	public String getLeastPurchaseAmount() {
		return leastPurchaseAmount;
	}

	public void setLeastPurchaseAmount(String leastPurchaseAmount) {
		this.leastPurchaseAmount = leastPurchaseAmount;
	}

	public String getPromotionAmount() {
		return promotionAmount;
	}

	public void setPromotionAmount(String promotionAmount) {
		this.promotionAmount = promotionAmount;
	}

}
