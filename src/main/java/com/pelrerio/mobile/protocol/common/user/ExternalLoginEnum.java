/*
 * Four external login providers: WEIBO, WECHAT, QQ and ALIPAY.
 */
package com.pelrerio.mobile.protocol.common.user;

public enum ExternalLoginEnum {
    WEIBO,
    WECHAT,
    QQ,
    ALIPAY
}
