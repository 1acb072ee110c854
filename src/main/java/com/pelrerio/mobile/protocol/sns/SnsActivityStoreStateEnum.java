/*
 * Eight store states; their ordinal() values follow declaration order.
 */
package com.pelrerio.mobile.protocol.sns;

public enum SnsActivityStoreStateEnum {
    NOT_ENABLED, EFFECTIVE_ACTIVITY, ENROLL_FULL, ENROLL_CLOSE, ENROLL_END, ENROLL_NOTICE, ENROLL_START, ACTIVITY_START
}
