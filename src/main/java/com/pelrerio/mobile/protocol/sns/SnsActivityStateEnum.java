/*
 * Four enrollment states; reordering the constants changes their ordinal() values.
 */
package com.pelrerio.mobile.protocol.sns;

public enum SnsActivityStateEnum {
	ENROLL_START, ENROLL_END, ENROLL_FULL, ENROLL_WAIT
}
