package com.pelrerio.mobile.protocol.common.page;

/**
 * The constants are lower camel case. name() returns them exactly as written and valueOf() is
 * case-sensitive, so renaming or recasing one changes the string it accepts and produces.
 */
public enum NativeFunctionTypeEnum {
    signin,//签到
    toStore,//门店详情
    toProductDetail,//商品详情
    toActivityPage,//活动详情
    toNearStores,//附近门店
    toSearch,//搜索
    toOrderDetail,//订单详情
    toSeckillPage,//秒杀页
    toRequestVoucher,//获得代金券
    toRedeemPage,//我要兑换
    toSmartPage,//新营销位
    toSnsChannelHome,//社交频道
    toSnsCMSPage,//CMS页面

    toSnsBlog, //社交博文
    toSnsStatus,     //社交随想
    toSnsUser,
    toSnsGroup,      //社交频道
    toSnsTopic, //话题详情

    toHomePage,//首页
    toMyOrder,//我的-订单列表
    toLppzPay,//我的—无线储存
    toMemberHome,//我的-会员页
    toMySnsCollection,//我的-我的收藏
    toMySnsComment,//我的-我的评论
    toMySnsGroup,//我的-我的圈子
    toMyCart,//我的-我的购物车
    toMyProductCollection,//我的-商品收藏
    toMyVoucher,//我的-我的代金券
    toMySnsActivity,//我的-我的活动
    toMySalePoint,//我的-我的补签点
    toMyAccount,//我的-账户余额
    toSnsActivity,   //活动页面
    toVoucherDetail,  //代金券详情
    toScan,  //扫码
    toSnsDraftBox,//草稿箱
    toSnsActivityList,
    toAllUserFunctions,//所有功能
    toSnsTopicList,  //话题列表
    toMyTimeline,//我的-时间轴
    toSnsGroupList,  //频道
    toCustomerService, //客服
    toEnrollSnsActivity,
    toMyOrderByStatus,
    toMySnsStatusList,
    toFeedback,  //意见反馈
    toSnsComment
}
