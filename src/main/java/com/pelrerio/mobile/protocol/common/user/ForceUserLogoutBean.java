package com.pelrerio.mobile.protocol.common.user;

import java.io.Serializable;

/**
 * Serializable record holding a msg and a verify string. It does not extend IBaseResp, so its msg
 * field is separate from the reply envelope's msg.
 */
public class ForceUserLogoutBean implements Serializable {

    private String msg;
    private String verify;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }
}
