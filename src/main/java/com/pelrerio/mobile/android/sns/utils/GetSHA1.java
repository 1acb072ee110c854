/*
 * Looks up the app's own package with its signatures and hashes the first signature's bytes with
 * SHA-1. It then formats the 20-byte digest, and any failure returns null.
 */
package com.pelrerio.mobile.android.sns.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * The SHA1 fingerprint of the app's signing certificate, as the map services ask for it.
 */
public class GetSHA1 {

    /**
     * Upper-case hex pairs joined by colons, e.g. "AB:CD:...", or null if it can't be read.
     */
    public static String sHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Only the first signer is used.
            byte[] cert = info.signatures[0].toByteArray();
            byte[] digest = MessageDigest.getInstance("SHA1").digest(cert);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    builder.append(':');
                }
                // & 0xFF turns the signed byte into 0 to 255, so -1 prints "FF" and not
                // "FFFFFFFF".
                builder.append(String.format("%02X", digest[i] & 0xFF));
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
