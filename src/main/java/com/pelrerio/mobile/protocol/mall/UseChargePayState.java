/*
 * Lists stored-value payment states, each pairing an index with a message, and maps an index back
 * to its message.
 */
package com.pelrerio.mobile.protocol.mall;

/*
    储值支付可用状态枚举
 */

public enum UseChargePayState {
    CANUSE(0, "允许储值支付"),
    BALANCE_NOT_ENOUGH(1, "余额不足"),
    MISSING_PASSWORD(2, "缺少支付密码"),
    MEMBER_CENTER_ERROR(3, "储值系统暂不可用"),
    MEMBER_STATUS_ERROR(4, "会员状态不支持储值，请联系客服"),
    PASSWORD_ERROR(5, "支付密码错误");

    private Integer index;
    private String reason;

    UseChargePayState(Integer index, String reason) {
        this.index = index;
        this.reason = reason;
    }

    public Integer getIndex() {
        return index;
    }

    /**
     * Changes the shared constant for the whole program; keep it non-null, because getReasonById
     * unboxes it.
     */
    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }


    /**
     * Scans the constants in order and returns the first match: id 1 gives 余额不足, and an id outside
     * 0 to 5 gives an empty string, not null.
     */
    public static String getReasonById(int id) {
        for (UseChargePayState value : UseChargePayState.values()) {
            if (value.getIndex() == id) {
                return value.getReason();
            }
        }
        return "";
    }
}
