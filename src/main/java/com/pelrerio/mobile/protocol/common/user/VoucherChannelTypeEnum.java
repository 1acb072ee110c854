package com.pelrerio.mobile.protocol.common.user;

/**
 * COMMON = 通用 STORE = 门店 OUTSALE = 线上 FREIGHT = 运费 MALL = 商城 MIXED=混合
 *
 */
public enum VoucherChannelTypeEnum {
    /**
     * Reordering these constants changes their ordinal() values; renaming one changes what
     * valueOf() accepts.
     */
    COMMON, STORE, OUTSALE, FREIGHT, MALL, MIXED
}
