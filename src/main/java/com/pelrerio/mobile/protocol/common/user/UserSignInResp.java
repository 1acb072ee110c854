/*
 * Response with no fields of its own beyond those of IBaseResp.
 */
package com.pelrerio.mobile.protocol.common.user;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class UserSignInResp extends IBaseResp {

  
}
