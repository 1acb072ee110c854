/*
 * Encrypts an id-and-ticket string with RsaEncryptor.encryptWithCert, then decrypts the result
 * with the private key from a PKCS12 keystore in the directory named by the stub.dir system
 * property. The output is Base64 text, which is decoded and then decrypted with RSA using PKCS#1
 * v1.5 padding. The test therefore fixes both the encoding and the padding the encryptor must
 * produce.
 */
package com.pelrerio.mobile.android.outsale.util;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;

import javax.crypto.Cipher;

/** The request's uuid ("imei&ticket") is encrypted with the certificate the app ships, for its server's key. */
@RunWith(RobolectricTestRunner.class)
public class RsaEncryptorTest {

    @Test
    public void uuidDecryptsWithTheServersKey() throws Exception {
        String uuid = RsaEncryptor.encryptWithCert(RuntimeEnvironment.getApplication(), "860000000000001&T-42");

        KeyStore keys = KeyStore.getInstance("PKCS12");
        // If stub.dir is unset, the null parent is ignored and the keystore is looked for relative
        // to the working directory.
        try (InputStream in = new FileInputStream(new File(System.getProperty("stub.dir"), "uuid-rsa.p12"))) {
            keys.load(in, "stubserver".toCharArray());
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, (PrivateKey) keys.getKey("uuid", "stubserver".toCharArray()));
        // The decrypted bytes are read as UTF-8 and must equal the original string exactly.
        assertEquals("860000000000001&T-42", new String(cipher.doFinal(Base64.decode(uuid, Base64.DEFAULT)), "UTF-8"));
    }
}
