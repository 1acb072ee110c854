package com.pelrerio.mobile.protocol.mall;

/**
 * Ordinals follow declaration order, so append new receipt types after DIGITAL.
 */
public enum ReceiptTypeEnum {
	COMMON, // 普通发票
	DIGITAL// 电子发票
}
