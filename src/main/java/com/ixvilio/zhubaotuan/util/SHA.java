/*
 * Hashes a string's UTF-8 bytes with a named MessageDigest algorithm and returns lower-case hex.
 * MD5Util reuses the package-private digest method.
 */
package com.ixvilio.zhubaotuan.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA {

	/** Lower-case hex SHA-1 of the UTF-8 bytes. */
	public static String encryptToSHA(String s) {
		return digest("SHA-1", s);
	}

	static String digest(String algorithm, String s) {
		try {
			byte[] bytes = MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// %02x gives exactly two chars per byte, padding with zero, and formats negatives
				// unsigned: 0x0a gives 0a, -1 gives ff.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Wrapped unchecked because every Java platform must provide MD5 and SHA-1.
			throw new IllegalStateException(e);
		}
	}

}
