package com.lordavex.security.util;

import java.util.Base64;

public class AESUtils {

	/**
	 * base64 解码
	 * @param str
	 * @return
	 */
	public static byte[] base64Decode(String str) {
		return Base64.getDecoder().decode(str);
	}
}
