/*
 * Holds one store cart for the cart and checkout responses: line items, store-wide promotions,
 * totals, voucher, point and receipt choices, and nested child carts of the same type. It only
 * holds data, exposed through getters and setters. Nothing here computes one field from another,
 * so whoever builds it must fill totals, counts and flags consistently. Money is kept as
 * ready-to-show text such as the fee ￥6, and most yes/no states are 0/1 ints. Unset ints read 0
 * and unset references read null.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.user.Voucher;

import java.util.List;

/**
 * 小车
 */
public class SmallCart {
	/**
	 * ID
	 */
	private String id;

	/**
	 * 商品列表
	 */
	private List<SmallCartEntry> entries;

	/**
	 * 全店满减优惠列表
	 */
	private List<Promotion> promotions;

	/**
     * 选中的商品总金额
	 */
	private String needPaidAmount;

	/**
	 * 总金额
	 */
	private String totalAmount;

	/**
	 * 优惠后金额
	 */
	private String promotionAmount;

	/**
	 * 运费:如 ￥6
	 */
	private String deliveryFee;

	/**
	 * 店铺ID
	 */
	private String storeId;

	/**
	 * 商品节省金额, 为时促节省 以及 限时优惠
	 */
	private String savedAmount;

	/**
	 * 起购金额
	 */
	private String leastPurchaseAmount;


	//店铺名称
	private String storeName;

	//店铺logo
	private String storeImage;

	/**
	 * 该购物车下的可用优惠券数
	 */
	private int voucherAvailable;

	/**
	 * 该购物车是否全选 0：未全选 1：全选
	 */
	private int isSelected;
	/**
	 * 已选商品类型个数，spu的个数
	 */
	private int hasSelectedCount;
	/**
	 * 已选商品金额
	 */
	private String hasSelectedAmount;
	/**
	 * 已选商品使用积分
	 */
	private int hasSelectedPoints;

	/**
	 * 已选商品赠送积分
	 */
	private int hasSelectedGivenPoints;

	/**
	 * 已选商品赠送礼品的个数
	 */
	private int hasSelectedGiftCount;

	/**
	 * 子车
	 */
	private List<SmallCart> childCarts;
	/**
	 * Kept beside childCarts, not derived from it: setting the list leaves this at 0 (none) unless
	 * it is also set to 1.
	 */
	private int hasChildCarts; //0：无  1：有
	/**
	 * 失效商品
	 */
	private List<ProductInfo> invalidProducts;

	//订单已选商品数
	private int hasSelectedOrderCount;
	/**
	 * 已应用的优惠券
	 */
	private Voucher appliedVoucher;
	/**
	 * 可用的优惠券数量
	 */
	private int availableVoucherSize;
	/**
	 * Points are a whole count, and their cash value sits as text in the next field; the class
	 * never converts one into the other, so both must be set together.
	 */
	private int availabeSalePoints;//可用销售积分
	private String availableSalePointsToMoney; //可用销售积分折现的金额

	/**
	 * 赠品列表
	 */
	private List<ProductInfo> giftProducts;
	/**
	 * 使用的销售积分
	 */
	private int useSalePoints;
	/**
	 * 收货小票
	 */
	private ReceiptInfo receipt;

	/**
	 * 总共使用的积分
	 */
	private int totalUsedPointAmount;

	/**
	 * 是否不使用优惠券 0：有优惠券可用，1：无优惠券可用
	 */
	private int notUseVoucher;

	/**
	 * 是否不使用积分 0：可以使用积分 1：不可以使用积分
	 */
	private int notUsePoint;

	/**
	 * 是否不使用小票 0：有收货小票，1：无收货小票时
	 */
	private int notPrintReceipt;

	/**
	 * 已应用的配送券
	 */
	private Voucher appliedFreightVoucher;

	/**
	 * Count for freight vouchers only, apart from availableVoucherSize for ordinary vouchers; it
	 * reads 0 when unset.
	 */
	private int availableFreightVoucherSize;

	//是否免费配送，true：满足条件 false：不满足未满
	private boolean freeDeliveryOrNot;
	//是否使用配送券
	private boolean useFreightVoucher;
	private int moreFreightVoucher;

	//单张不使用的原因 返回给用户提示
	private String cannotUsePointReason;
	//所有不能使用的原因，比如选择不使用
	private String cannotUseAllPointReason;
	private String cannotUseFreightVoucherReason;

	/**
	 * Held as text, unlike the int hasSelectedGiftCount, so it must be parsed before any
	 * arithmetic.
	 */
	private String giftCount;
	/**
	 * Stored and returned as the same list reference, so changes a caller makes after setting it
	 * show through the getter.
	 */
	private List<PurchaseProductInfo> purchaseProducts;
	//凑单描述，如凑满679元，还可获得价值95.0元的赠品
	private String purchaseDesc;

	/**
	 * 购物车类型
	 */
	private int cartType;

	/**
	 * 单个商品可以抢购的数量，若为0，则不限购
	 */
	private int priceDownNumber;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the list object itself, so edits through it change this cart; it is null until
	 * setEntries is called.
	 */
	public List<SmallCartEntry> getEntries() {
		return entries;
	}

	public void setEntries(List<SmallCartEntry> entries) {
		this.entries = entries;
	}

	/**
	 * Amounts are text, so comparing or adding totalAmount, needPaidAmount and promotionAmount
	 * means parsing them first; no rounding or formatting happens here.
	 */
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

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreImage() {
		return storeImage;
	}

	public void setStoreImage(String storeImage) {
		this.storeImage = storeImage;
	}

	/**
	 * A second voucher count beside availableVoucherSize; the class keeps no link between the two.
	 */
	public int getVoucherAvailable() {
		return voucherAvailable;
	}

	public void setVoucherAvailable(int voucherAvailable) {
		this.voucherAvailable = voucherAvailable;
	}

	/**
	 * Each child is itself a SmallCart that may hold its own childCarts, so code walking them must
	 * recurse and handle a null list at any level.
	 */
	public List<SmallCart> getChildCarts() {
		return childCarts;
	}

	public void setChildCarts(List<SmallCart> childCarts) {
		this.childCarts = childCarts;
	}

	public int getHasChildCarts() {
		return hasChildCarts;
	}

	public void setHasChildCarts(int hasChildCarts) {
		this.hasChildCarts = hasChildCarts;
	}

	public List<ProductInfo> getInvalidProducts() {
		return invalidProducts;
	}

	public void setInvalidProducts(List<ProductInfo> invalidProducts) {
		this.invalidProducts = invalidProducts;
	}

	/**
	 * An int, not a boolean: an unset cart reads 0, which the field comment defines as not fully
	 * selected.
	 */
	public int getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Separate from hasSelectedOrderCount; neither is derived from the other.
	 */
	public int getHasSelectedCount() {
		return hasSelectedCount;
	}

	public void setHasSelectedCount(int hasSelectedCount) {
		this.hasSelectedCount = hasSelectedCount;
	}

	public String getHasSelectedAmount() {
		return hasSelectedAmount;
	}

	public void setHasSelectedAmount(String hasSelectedAmount) {
		this.hasSelectedAmount = hasSelectedAmount;
	}

	public int getHasSelectedPoints() {
		return hasSelectedPoints;
	}

	public void setHasSelectedPoints(int hasSelectedPoints) {
		this.hasSelectedPoints = hasSelectedPoints;
	}

	public int getHasSelectedGivenPoints() {
		return hasSelectedGivenPoints;
	}

	public void setHasSelectedGivenPoints(int hasSelectedGivenPoints) {
		this.hasSelectedGivenPoints = hasSelectedGivenPoints;
	}

	public Voucher getAppliedVoucher() {
		return appliedVoucher;
	}

	public void setAppliedVoucher(Voucher appliedVoucher) {
		this.appliedVoucher = appliedVoucher;
	}

	public int getAvailabeSalePoints() {
		return availabeSalePoints;
	}

	public void setAvailabeSalePoints(int availabeSalePoints) {
		this.availabeSalePoints = availabeSalePoints;
	}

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


	public List<ProductInfo> getGiftProducts() {
		return giftProducts;
	}

	public void setGiftProducts(List<ProductInfo> giftProducts) {
		this.giftProducts = giftProducts;
	}

	/**
	 * No check here keeps the chosen points within availabeSalePoints or totalUsedPointAmount; the
	 * builder must keep them consistent.
	 */
	public int getUseSalePoints() {
		return useSalePoints;
	}

	public void setUseSalePoints(int useSalePoints) {
		this.useSalePoints = useSalePoints;
	}

	public int getHasSelectedGiftCount() {
		return hasSelectedGiftCount;
	}

	public void setHasSelectedGiftCount(int hasSelectedGiftCount) {
		this.hasSelectedGiftCount = hasSelectedGiftCount;
	}

	public ReceiptInfo getReceipt() {
		return receipt;
	}

	public void setReceipt(ReceiptInfo receipt) {
		this.receipt = receipt;
	}

	public int getTotalUsedPointAmount() {
		return totalUsedPointAmount;
	}

	public void setTotalUsedPointAmount(int totalUsedPointAmount) {
		this.totalUsedPointAmount = totalUsedPointAmount;
	}

	/**
	 * Like notUsePoint and notPrintReceipt, 0 is the allowed state and 1 the blocked one, so an
	 * unset field reads as allowed.
	 */
	public int getNotUseVoucher() {
		return notUseVoucher;
	}

	public void setNotUseVoucher(int notUseVoucher) {
		this.notUseVoucher = notUseVoucher;
	}

	public int getNotUsePoint() {
		return notUsePoint;
	}

	public void setNotUsePoint(int notUsePoint) {
		this.notUsePoint = notUsePoint;
	}

	public int getNotPrintReceipt() {
		return notPrintReceipt;
	}

	public void setNotPrintReceipt(int notPrintReceipt) {
		this.notPrintReceipt = notPrintReceipt;
	}



	public Voucher getAppliedFreightVoucher() {
		return appliedFreightVoucher;
	}

	public void setAppliedFreightVoucher(Voucher appliedFreightVoucher) {
		this.appliedFreightVoucher = appliedFreightVoucher;
	}

	public int getAvailableFreightVoucherSize() {
		return availableFreightVoucherSize;
	}

	public void setAvailableFreightVoucherSize(int availableFreightVoucherSize) {
		this.availableFreightVoucherSize = availableFreightVoucherSize;
	}

	/**
	 * A boolean, unlike most flags here; it reads false, meaning the free-delivery condition is
	 * not met, until set.
	 */
	public boolean isFreeDeliveryOrNot() {
		return freeDeliveryOrNot;
	}

	public void setFreeDeliveryOrNot(boolean freeDeliveryOrNot) {
		this.freeDeliveryOrNot = freeDeliveryOrNot;
	}

	public boolean isUseFreightVoucher() {
		return useFreightVoucher;
	}

	public void setUseFreightVoucher(boolean useFreightVoucher) {
		this.useFreightVoucher = useFreightVoucher;
	}

	public int getMoreFreightVoucher() {
		return moreFreightVoucher;
	}

	public void setMoreFreightVoucher(int moreFreightVoucher) {
		this.moreFreightVoucher = moreFreightVoucher;
	}

	public String getCannotUsePointReason() {
		return cannotUsePointReason;
	}

	public void setCannotUsePointReason(String cannotUsePointReason) {
		this.cannotUsePointReason = cannotUsePointReason;
	}

	public String getCannotUseAllPointReason() {
		return cannotUseAllPointReason;
	}

	public void setCannotUseAllPointReason(String cannotUseAllPointReason) {
		this.cannotUseAllPointReason = cannotUseAllPointReason;
	}

	public String getCannotUseFreightVoucherReason() {
		return cannotUseFreightVoucherReason;
	}

	public void setCannotUseFreightVoucherReason(String cannotUseFreightVoucherReason) {
		this.cannotUseFreightVoucherReason = cannotUseFreightVoucherReason;
	}

	public String getGiftCount() {
		return giftCount;
	}

	public void setGiftCount(String giftCount) {
		this.giftCount = giftCount;
	}

	public List<PurchaseProductInfo> getPurchaseProducts() {
		return purchaseProducts;
	}

	public void setPurchaseProducts(List<PurchaseProductInfo> purchaseProducts) {
		this.purchaseProducts = purchaseProducts;
	}

	public String getPurchaseDesc() {
		return purchaseDesc;
	}

	public void setPurchaseDesc(String purchaseDesc) {
		this.purchaseDesc = purchaseDesc;
	}

	public int getCartType() {
		return cartType;
	}

	public void setCartType(int cartType) {
		this.cartType = cartType;
	}

	public int getHasSelectedOrderCount() {
		return hasSelectedOrderCount;
	}

	public void setHasSelectedOrderCount(int hasSelectedOrderCount) {
		this.hasSelectedOrderCount = hasSelectedOrderCount;
	}

	/**
	 * An unset cart reads 0, which the field comment defines as no limit, so leaving it out means
	 * unlimited rather than zero allowed.
	 */
	public int getPriceDownNumber() {
		return priceDownNumber;
	}

	public void setPriceDownNumber(int priceDownNumber) {
		this.priceDownNumber = priceDownNumber;
	}
}
