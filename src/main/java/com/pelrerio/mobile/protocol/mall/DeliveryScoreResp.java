/*
 * Response that adds no fields to IBaseResp.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class DeliveryScoreResp extends IBaseResp {

}
