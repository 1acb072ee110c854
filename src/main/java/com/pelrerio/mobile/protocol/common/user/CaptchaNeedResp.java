/*
 * Response carrying two int flags on top of the inherited IBaseResp fields, each read and written
 * through a plain getter and setter.
 */
package com.pelrerio.mobile.protocol.common.user;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class CaptchaNeedResp extends IBaseResp {

    /**
     * Held as int, not boolean, so an unset flag reads 0.
     */
    private int isNeedCaptcha;
    
    /**
     * Also an int flag that reads 0 when never set.
     */
    private int phoneNumberExist;

    public int getIsNeedCaptcha() {
        return isNeedCaptcha;
    }

    public void setIsNeedCaptcha(int isNeedCaptcha) {
        this.isNeedCaptcha = isNeedCaptcha;
    }

    public int getPhoneNumberExist() {
        return phoneNumberExist;
    }

    public void setPhoneNumberExist(int phoneNumberExist) {
        this.phoneNumberExist = phoneNumberExist;
    }

 
}
