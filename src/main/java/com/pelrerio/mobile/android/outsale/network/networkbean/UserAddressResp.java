package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.common.IBaseResp;

/**
 * 编辑地址
 * <p/>
 */

public class UserAddressResp extends IBaseResp {
}
