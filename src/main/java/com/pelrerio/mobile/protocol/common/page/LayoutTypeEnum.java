package com.pelrerio.mobile.protocol.common.page;

/**
 * 对应 FloorEntity 的 layoutType 属性
 */
public enum LayoutTypeEnum {

	/**
	 * The trailing comment describes IMAGE_3_PRODUCT only, although BANNER shares the line.
	 */
	BANNER, IMAGE_3_PRODUCT, // 3张图 一个商品
	SECKILL, // 秒杀
	FUNCTION_BUTTON, // 功能按钮
	ACTIVITY_BIG_IMG, // 活动 -- 1-2张大图
	IMAGE_5_ACTIVITY, // 底部部5张图片模块
	/**
	 * The trailing comment describes PRODUCT_LIST only, not FOOD_BIG_IMG.
	 */
	FOOD_BIG_IMG, PRODUCT_LIST, // 商品 -- 商品组合
	RPODUCT_LIST_GROUP, // 商品分组
	NOTICE, // 公告
	CUBE, // 运营活动
	SNS_CUBE,   // 社交活动
	SNS_ACTIVITY_SMALL_IMG,//活动
	SNS_ACTIVITY_BIG_IMG,//预告
	SNS_LIST,//图文内容模板
	ROW_LIST,//分类列表商品
	FUNCTION_BUTTON_FIVE,//5按钮功能模块
	FLASH_SALE,
	IOS_FLASH_SALE, //手势模式显示闪购列表  1:var默认 数据分多个返回  2:HorizontalScroll 数据一次性返回
	SUSPEND_AD, //悬浮客服
	SNS_TOPIC,
	SNS_STATUS,
    NAVIGATION_BAR,  //功能栏
    SECKILL_PRODUCT,  //秒杀
    SECKILL_ACTIVITY,  //秒杀活动
	RECOMMEND_TILTE //推荐商品标题显示
}
