/*
 * Five consignment states, listed from PICK through DELIVERING and RECEIVED to the two cancel
 * states.
 */
package com.pelrerio.mobile.protocol.mall;

public enum ConsignmentStatusEnum {
	PICK,
	DELIVERING,
	RECEIVED,
	CANCELLING,
	CANCELLED
}
