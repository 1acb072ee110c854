/*
 * Resolves an int id to its key string through a table of enum constants.
 */
package com.pelrerio.mobile.protocol.mall;

/**
 * Access keys that sign payment requests, looked up by id. Like the other keys in the first
 * commit, the key is left blank here; it is shared with the server and not part of the app.
 */
public enum AccessKeyEnum {
    PAYMENT(0, "");

    private final int id;
    private final String key;

    AccessKeyEnum(int id, String key) {
        this.id = id;
        this.key = key;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    /**
     * Scans values() in declaration order and returns the key of the first constant whose id
     * matches: getKeyById(0) gives PAYMENT's key, while an id with no constant, such as 1, gives
     * null.
     */
    public static String getKeyById(int id) {
        for (AccessKeyEnum e : values()) {
            if (e.id == id) {
                return e.key;
            }
        }
        return null;
    }
}
