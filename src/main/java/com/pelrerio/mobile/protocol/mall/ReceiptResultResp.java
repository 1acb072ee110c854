/*
 * Subclass of IBaseResp that adds nothing of its own.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class ReceiptResultResp extends IBaseResp {

}
