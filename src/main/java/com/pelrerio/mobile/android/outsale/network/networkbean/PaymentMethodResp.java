/*
 * Returns the store's supported payment codes as a raw int array. The array starts null, and the
 * getter hands out the array itself. Its values are not PaymentMethodEnum constants; that enum
 * declares constants only for codes 0 and 1.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.common.IBaseResp;

/**
 * 支付方式查询
 * <p/>
 */

public class PaymentMethodResp extends IBaseResp {

	/**
	 * 门店支持的所有付款方式，其中付款方式取值： 0:支付宝支付 1:微信支付 2:货到付款
	 */
	private int[] supportedMethods = null;

	public int[] getSupportedMethods() {
		return supportedMethods;
	}

	public void setSupportedMethods(int[] supportedMethods) {
		this.supportedMethods = supportedMethods;
	}

}
