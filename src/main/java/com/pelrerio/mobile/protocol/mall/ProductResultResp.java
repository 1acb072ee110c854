/*
 * Empty subclass of IBaseResp that adds no fields or methods.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class ProductResultResp extends IBaseResp {

}
