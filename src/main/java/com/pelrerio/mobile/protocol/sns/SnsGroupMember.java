/*
 * Serializable membership entry that joins an SnsUser with int role and status codes, both 0 until
 * set. Serializing it also serializes the referenced user.
 */
package com.pelrerio.mobile.protocol.sns;

import java.io.Serializable;

public class SnsGroupMember implements Serializable {

    private int role;
    private int status;
    private SnsUser user;

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public SnsUser getUser() {
        return user;
    }

    public void setUser(SnsUser user) {
        this.user = user;
    }
}
