/*
 * Response type that adds no fields or methods to IBaseResp.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class SnsTipResultResp extends IBaseResp {
}
