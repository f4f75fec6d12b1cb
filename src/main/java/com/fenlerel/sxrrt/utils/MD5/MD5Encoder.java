/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits, rethrowing any
 * failure as an unchecked exception.
 */
package com.fenlerel.sxrrt.utils.MD5;

import java.security.MessageDigest;

/**
 * MD5加密(32位小写)
 */
public class MD5Encoder {

	public static String encode(String string) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				// Masking with 0xff stops negative bytes from sign-extending, so byte -1 prints as
				// ff.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
