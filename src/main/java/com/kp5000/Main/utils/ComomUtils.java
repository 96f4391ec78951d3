/*
 * Computes a lower-case hex MD5 digest of a string and reads the app's version name from the
 * package manager.
 */
package com.kp5000.Main.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of passwords and the app's version name.
 */
public class ComomUtils {

	/** The MD5 of the UTF-8 bytes of text, as lower-case hex. */
	public static String md5(String text) {
		try {
			byte[] result = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : result) {
				// Masking with 0xff turns a negative byte such as -1 into 255, so toHexString
				// gives ff rather than ffffffff; a one-digit result gets a leading 0 so each byte
				// yields two characters.
				String h = Integer.toHexString(0xff & b);
				if (h.length() == 1)
					hex.append('0');
				hex.append(h);
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these checked exceptions are
			// rethrown as unchecked ones.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}
}
