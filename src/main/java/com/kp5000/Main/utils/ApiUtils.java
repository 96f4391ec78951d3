/*
 * Builds a request signature. The parameters are sorted by key, their values are joined with no
 * separator, the value under reqFrom is replaced by a fixed literal, and the trimmed result is
 * hashed with MD5 and written as uppercase hex.
 */
package com.kp5000.Main.utils;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class ApiUtils {

	public static String sign(Map<String, Object> params) throws IOException {
		Map<String, Object> normalized = new TreeMap<String, Object>(params);
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : normalized.entrySet()) {
			if ("reqFrom".equals(e.getKey())){
				sb.append("spinach");
				continue;
			}
			// A null value appends the text null; for example, {b=2, a=1} becomes 12 before
			// hashing.
			sb.append(e.getValue());
		}
		
		String str = sb.toString().trim();
		MessageDigest md = getMd5Digest();
		byte[] result = md.digest(str.getBytes("UTF-8"));
		
		StringBuilder hexString = new StringBuilder();
		for (int i = 0; i < result.length; ++i) {
			// Masking with 0xff turns negative bytes into 0 to 255, and the padding keeps two
			// digits per byte, giving 32 characters for the 16-byte digest.
			String hex = Integer.toHexString(0xff & result[i]);
			// pad prefix for single digit hex.
			if (hex.length() == 1)
				hexString.append('0');
			hexString.append(hex.toUpperCase());
		}
		return hexString.toString().toUpperCase();
	}
	
	private static MessageDigest getMd5Digest() throws IOException {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Rewrapped so that sign only has to declare IOException.
			throw new IOException(e.getMessage());
		}
	}
}
