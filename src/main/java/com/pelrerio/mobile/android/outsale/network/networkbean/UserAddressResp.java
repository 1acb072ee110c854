package com.pelrerio.mobile.android.outsale.network.networkbean;

/**
 * 编辑地址
 * <p/>
 */

public class UserAddressResp extends IBaseResp {
}
