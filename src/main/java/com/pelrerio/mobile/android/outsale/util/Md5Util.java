/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex, or null if the
 * algorithm or encoding is unavailable.
 */
package com.pelrerio.mobile.android.outsale.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	public static String md5(String input) {
		String res = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");

			byte[] md5Bytes = digest.digest(input.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder(md5Bytes.length * 2);
			for (byte b : md5Bytes) {
				// Bytes below 0x10 get a leading zero, so byte 0x0a becomes "0a" and a non-null
				// result is always 32 characters.
				if ((b & 0xff) < 0x10) {
					builder.append("0");
				}
				builder.append(Integer.toHexString(b & 0xff));
			}
			res = builder.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return res;
	}
}
