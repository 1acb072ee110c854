/*
 * Extends Store with the fields of a store detail response: hours, minimum order, products,
 * rating, sales counts, notices, phone, delivery area and promotion groups. It only holds data.
 * StoreDetailResp carries one instance and StoreDetailListResp carries a list. The delivery area
 * is a list of LgLatData polygon points plus a separate center point, and nothing here tests
 * whether a location lies inside it.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.LgLatData;

import java.util.List;

/**
 * 	查询店铺详情接口返回数据
 * @ClassName: StoreDetail
 * 
 */
public class StoreDetail extends Store {

	/**
	 * 营业时间 ,包含温馨提示
	 */
	private String openTime;

	/**
	 * 起送金额
	 */
	private String leastPurchaseAmount;

	/**
	 * 商品列表
	 */
	private List<Product> products;
	
	/**
	 * 评分
	 */
	private double score;

	/**
	 * 已售数量
	 */
	private int hasSold;
	
	/**
	 * 在售商品数量
	 */
	private int productsOnSale;

	/**
	 * 其他备注 商家通知
	 */
	private List<String> notice;
	
	/**
	 * 商家的联系方式
	 */
	private String telephone;

	/**
	 * 配送区域多边形点集合
	 */
	private List<LgLatData> deliveryAreaPoints;

	/**
	 * 中心点经纬度
	 */
	private LgLatData lgLatData;


	/**
	 * 在配送范围内 0：在，-1：不在 -2:附近无店
	 */
	private int inDeliveryScope;

	/**
	 * 促销活动列表
	 */
	private List<PromotionGroup> promotionGroups;

	public List<PromotionGroup> getPromotionGroups() {
		return promotionGroups;
	}

	/**
	 * Named in the singular while the getter is getPromotionGroups, so callers must use this exact
	 * name.
	 */
	public void setPromotionGroup(List<PromotionGroup> promotionGroups) {
		this.promotionGroups = promotionGroups;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getLeastPurchaseAmount() {
		return leastPurchaseAmount;
	}

	public void setLeastPurchaseAmount(String leastPurchaseAmount) {
		this.leastPurchaseAmount = leastPurchaseAmount;
	}

	public List<Product> getProducts() {
		return products;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	/**
	 * A double, unlike the text amounts, so it compares directly; unset it reads 0.0.
	 */
	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public int getHasSold() {
		return hasSold;
	}

	public void setHasSold(int hasSold) {
		this.hasSold = hasSold;
	}

	public int getProductsOnSale() {
		return productsOnSale;
	}

	public void setProductsOnSale(int productsOnSale) {
		this.productsOnSale = productsOnSale;
	}

	public List<String> getNotice() {
		return notice;
	}

	public void setNotice(List<String> notice) {
		this.notice = notice;
	}

	public List<LgLatData> getDeliveryAreaPoints() {
		return deliveryAreaPoints;
	}

	public void setDeliveryAreaPoints(List<LgLatData> deliveryAreaPoints) {
		this.deliveryAreaPoints = deliveryAreaPoints;
	}

	public LgLatData getLgLatData() {
		return lgLatData;
	}

	public void setLgLatData(LgLatData lgLatData) {
		this.lgLatData = lgLatData;
	}

	/**
	 * An unset value reads 0, which the field comment defines as inside the delivery range, so -1
	 * and -2 must be set explicitly.
	 */
	public int getInDeliveryScope() {
		return inDeliveryScope;
	}

	public void setInDeliveryScope(int inDeliveryScope) {
		this.inDeliveryScope = inDeliveryScope;
	}
}
