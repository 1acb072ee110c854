package com.pelrerio.mobile.protocol.mall;

/**
 0 支付宝支付
 1微信支付
 2现金支付
 3刷卡支付
 4充值卡支付
 5礼品卡支付
 6混合支付
 */
public enum PaymentMethodEnum {
    /**
     * Declaration order matches the codes 0 to 6 listed above; add new constants only at the end.
     */
    ALIPAY,//支付宝支付
    WECHAT,//微信支付
    CASH,//现金支付
    CREDITCARD,//刷卡支付
    TOPUPCARD,//充值卡支付
    GIFTCARD,//礼品卡支付
    MIXPAID//混合支付
}
