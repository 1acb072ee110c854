/*
 * A lazily created, synchronized singleton with no state of its own.
 */
package com.pelrerio.mobile.android.mall.util;

/**
 * Hands the request client the signed-in user's ticket: the session token that UserManager
 * keeps ("" when nobody is signed in).
 */
public class TicketManager {
    private static TicketManager instance;

    public static synchronized TicketManager getInstance() {
        if (instance == null) {
            instance = new TicketManager();
        }
        return instance;
    }

    /**
     * Reads the token on every call, so a new sign-in or sign-out shows up at once.
     */
    public String getTicket() {
        return UserManager.getInstance().getToken();
    }
}
