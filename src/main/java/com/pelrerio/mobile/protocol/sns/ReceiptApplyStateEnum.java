package com.pelrerio.mobile.protocol.sns;

/**
 * Invoice application states. SUCCESS covers both an issued invoice and a successful application.
 */
public enum ReceiptApplyStateEnum {

    APPLYING,// 申请开票中
    SUCCESS,// 已开票及申请成功
    FAILURE// 申请开票失败

}
