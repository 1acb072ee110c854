/*
 * Lists the supported payment method codes as an int array that stays null until set; the getter
 * returns the array itself, so changes made through it affect this object.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class PaymentMethodResp extends IBaseResp{

    //0 支付宝支付
    //1微信支付
    //2现金支付
    //3刷卡支付
    //4充值卡支付
    //5礼品卡支付
    //6混合支付
    private int[] supportedMethods = null;

    public int[] getSupportedMethods() {
        return supportedMethods;
    }

    public void setSupportedMethods(int[] supportedMethods) {
        this.supportedMethods = supportedMethods;
    }
}
