/*
 * Declares a single voucher type constant, DISCOUNT_BY_THRESHOLD; it has no other values.
 */
package com.pelrerio.mobile.protocol.common.user;

public enum VoucherTypeEnum {
    DISCOUNT_BY_THRESHOLD
}
