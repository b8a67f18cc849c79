/*
 * Hex-encodes the MD5 digest of a string's UTF-8 bytes in uppercase, two digits per byte, giving
 * 32 characters.
 */
package com.obnerel.commonsurport.util;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * 字符串(UTF-8)的MD5，32位十六进制；出错返回空串
	 */
	public static String getMd5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff makes the byte unsigned; for example, -1 becomes 255 and prints as FF.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
