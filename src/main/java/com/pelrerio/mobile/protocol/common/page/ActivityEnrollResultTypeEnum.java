package com.pelrerio.mobile.protocol.common.page;

/**
 * @param name : 报名结果类型
 * @param desc : 普通，积分，等级，评测 参加活动回调
 */
public enum ActivityEnrollResultTypeEnum {
    /**
     * Renaming a constant changes its name() and valueOf() string, and reordering changes its
     * ordinal().
     */
    SNS_ACTIVITY_NORMAL, SNS_ACTIVITY_POINT, SNS_ACTIVITY_LEVEL, SNS_ACTIVITY_EVALUATE, SNS_ACTIVITY_FREE_FINISH
}
