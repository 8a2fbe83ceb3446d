/*
 * Encrypts strings with DES in ECB mode with PKCS5 padding under the KEY constant, returning
 * lowercase hex, and decrypts that hex back. A new Cipher is built for every call, so no cipher
 * state is shared between threads.
 */
package com.lordavex.security.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.log4j.Logger;

/**
 * cookie 值的 DES 加密/解密, 密文为十六进制文本
 */
public class DESUtil {
	private static Logger log = Logger.getLogger(DESUtil.class);

	private static final String KEY = "lordavex";

	private static Cipher getCipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec uses the first 8 bytes of the UTF-8 key bytes.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
		return cipher;
	}

	/**
	 * 加密
	 * @param str
	 * @return
	 */
	public static String encrypt(String str) {
		try {
			// Any failure, a null str included, is logged and returns "", the same value decrypt
			// gives for bad input.
			byte[] bytes = getCipher(Cipher.ENCRYPT_MODE).doFinal(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// %02x prints a negative byte in its unsigned form, for example -1 as ff, so the
				// text is twice the ciphertext length, which is a multiple of 8 bytes.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			log.error("error", e);
			return "";
		}
	}

	/**
	 * 解密, 空值或无法解密时返回 ""
	 * @param str
	 * @return
	 */
	public static String decrypt(String str) {
		try {
			// Text of odd length cannot be hex pairs, so it is rejected before parsing; a non-hex
			// character makes parseInt throw, which also gives "".
			if (str == null || str.length() == 0 || str.length() % 2 != 0) {
				return "";
			}
			byte[] bytes = new byte[str.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(str.substring(2 * i, 2 * i + 2), 16);
			}
			// If the byte count is not a multiple of 8, or the padding does not check out, doFinal
			// throws and the caller gets "".
			return new String(getCipher(Cipher.DECRYPT_MODE).doFinal(bytes), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}
}
