package com.pelrerio.mobile.protocol.mall;

/**
 * Order-level counterpart of CartEntryPlacedStateEnum, with ERROR in place of CANNOT_DELIVER.
 */
public enum OrderPlacedStateEnum {
	NORMAL,//正常下单
	ERROR//不可配送
}
