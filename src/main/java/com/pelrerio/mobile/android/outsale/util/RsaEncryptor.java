/*
 * Encrypts a string with the RSA public key taken from a bundled X.509 certificate and returns the
 * cipher bytes Base64-encoded.
 */
package com.pelrerio.mobile.android.outsale.util;

import android.content.Context;
import android.util.Base64;

import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;

public class RsaEncryptor {
    /**
     * Resolved through the class loader of the context's class, so the certificate must be on the
     * classpath under this path.
     */
    private static String certPath = "assets/rsacert.crt";
    private static String encryptedText = "";
    private static String emptyValue = "";

    /**
     * Encrypts with the public key of the X.509 certificate at certPath on the classpath. On
     * failure the exception is only printed, and emptyValue is returned.
     */
    public static String encryptWithCert(Context context, String plainText) {

        String result = emptyValue;
        try {
            InputStream inCer = context.getClass().getClassLoader().getResourceAsStream(certPath);
            Cipher cipher;
            CertificateFactory f = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) f.generateCertificate(inCer);
            PublicKey publicKey = cert.getPublicKey();
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 padding limits the input to the key size in bytes minus 11, e.g. 245 bytes
            // for a 2048-bit key; longer text throws, and the catch returns emptyValue.
            // Base64.DEFAULT wraps long lines and ends with a newline.
            result = Base64.encodeToString(cipher.doFinal(plainText.getBytes()), Base64.DEFAULT);
            // Each success also overwrites the shared static encryptedText.
            encryptedText = result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
