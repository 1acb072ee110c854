/*
 * Five member levels, whose ordinal order runs BASIC, BRONZE, SILVER, GOLD, DIAMOND.
 */
package com.pelrerio.mobile.protocol.common.user;

public enum UserLevelEnum {
    BASIC,
    BRONZE,
    SILVER,
    GOLD,
    DIAMOND
}
