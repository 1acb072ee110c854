/*
 * Five constants naming channels to share content to, in fixed order.
 */
package com.pelrerio.mobile.protocol.common;

public enum SharingChannelEnum {
    WEIBO,
    QQ,
    QQ_SPACE,
    WECHAT,
    WECHAT_MOMENTS;
}
