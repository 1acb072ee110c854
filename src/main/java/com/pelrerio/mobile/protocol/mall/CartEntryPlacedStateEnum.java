/*
 * Two states a cart entry can take when it is placed: NORMAL or CANNOT_DELIVER.
 */
package com.pelrerio.mobile.protocol.mall;

public enum CartEntryPlacedStateEnum {
	NORMAL,//正常下单
	CANNOT_DELIVER//不可配送
}
