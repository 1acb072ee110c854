/*
 * Adds no fields to IBaseResp, so everything it carries comes from that parent.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class OrderReceivedResp extends IBaseResp {

}
