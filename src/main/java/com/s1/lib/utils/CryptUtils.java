package com.s1.lib.utils;

import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * DESUtils on the text's UTF-8 bytes, whatever the platform's charset: padded with zero bytes to
 * whole blocks, which decrypt drops again.
 */
public class CryptUtils extends DESUtils {
	private final String mKey;

	public CryptUtils(String key) {
		super(key);
		mKey = key;
	}

	@Override
	public String encrypt(String src) {
		try {
			byte[] b = src.getBytes("UTF-8");
			return Byte2Hex(getCipher(Cipher.ENCRYPT_MODE, mKey).doFinal(Arrays.copyOf(b, (b.length + 7) / 8 * 8)));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String decrypt(String src) {
		try {
			byte[] b = getCipher(Cipher.DECRYPT_MODE, mKey).doFinal(String2Byte(src));
			int n = b.length;
			while (n > 0 && b[n - 1] == 0) n--;
			return new String(b, 0, n, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
