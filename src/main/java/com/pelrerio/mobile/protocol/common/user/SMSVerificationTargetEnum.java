/*
 * Six purposes an SMS verification code can be requested for.
 */
package com.pelrerio.mobile.protocol.common.user;

public enum SMSVerificationTargetEnum {
    REGISTER, SETPASSWORD, LOGIN, BINDING_PHONE, CHANGE_PAY_PASSWORD, CHARGE_PAY
}
