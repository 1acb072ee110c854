/*
 * Collects request parameter keys as String constants. Because they are declared in an interface,
 * each one is implicitly public, static and final. Callers read them as RequestParam.name, with no
 * instance needed.
 */
package com.pelrerio.mobile.protocol.mall.param;

/**
 * Each constant's value matches its field name except sortByParam, so a new key should keep that
 * pairing unless a different wire name is needed.
 */
public interface RequestParam {
	String lat = "lat";// 纬度
	String lg = "lg";// 经度
	String openid = "openid";
	String activityId = "activityId";
	String address = "address";
	String addressId = "addressId";
	String captcha = "captcha";
	String captchaSerialNo = "captchaSerialNo";
	String cartEntryId = "cartEntryId";
	String cartEntryIds = "cartEntryIds";
	String cartId = "cartId";
	String categoryId = "categoryId";
	String cityCode = "cityCode";
	String comment = "comment";
	String commentFilter = "commentFilter";
	String commentId = "commentId";
	String comments = "comments";
	String courierScore = "courierScore";
	String feedback = "feedback";
	String imageContents = "imageContents";
	String images = "images";
	String keyword = "keyword";
	String location="location";// 位置
	String loginChannel = "loginChannel";
	String nickname = "nickname";
	String orderId = "orderId";
	String pageNumber = "pageNumber";
	String pageSize = "pageSize";
	String password = "password";
	String phoneNumber = "phoneNumber";
	String productId = "productId";
	String productIds = "productIds";
	String productScores = "productScores";
	String profileLogo = "profileLogo";
	String qty = "qty";
	String receiverName = "receiverName";
	String receiverPhoneNumber = "receiverPhoneNumber";
	String scores = "scores";
	String seckillTimeScopeId = "seckillTimeScopeId";
	String serialNo = "serialNo";
	String sharingChannel = "sharingChannel";
	String smsCode = "smsCode";
	/**
	 * The constant's name and value differ: RequestParam.sortByParam yields the key "sortParam",
	 * so code that matches on the raw string must use "sortParam".
	 */
	String sortByParam = "sortParam";
	String storeId = "storeId";
	String target = "target";
	String useSalePoint = "useSalePoint";
	String voucherId = "voucherId";
	String voucherTypeId = "voucherTypeId";
	String score = "score";
}
