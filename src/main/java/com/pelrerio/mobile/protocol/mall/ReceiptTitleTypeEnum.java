/*
 * Two receipt title kinds, personal or company; PERSONAL has ordinal 0.
 */
package com.pelrerio.mobile.protocol.mall;

public enum ReceiptTitleTypeEnum {
	PERSONAL, // 个人
	COMPANY// 公司
}
