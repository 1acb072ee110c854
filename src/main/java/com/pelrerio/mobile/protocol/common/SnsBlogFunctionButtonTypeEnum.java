package com.pelrerio.mobile.protocol.common;

/**
 * Five constants naming blog function button types, in fixed order.
 */
public enum SnsBlogFunctionButtonTypeEnum {

    MVS,
    IMAGE,
    TEXT,
    OBJECT_REF,
    VOD;
}
