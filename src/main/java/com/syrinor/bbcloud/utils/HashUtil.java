/*
 * Hashes a file with SHA-1 in 8 KB chunks and returns hex text, turning any failure into an empty
 * string.
 */
package com.syrinor.bbcloud.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class HashUtil {

	/**
	 * SHA-1 of the file's content as 40 lower-case hex digits; "" when the file cannot be read.
	 */
	public static String fileToSHA1(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				md.update(buf, 0, len);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				// b & 0xff yields an int in 0..255, so each byte prints as exactly two digits,
				// e.g. -1 as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
