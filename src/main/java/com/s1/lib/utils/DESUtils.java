/*
 * Encrypts and decrypts strings with DES in CBC mode, using an all-zero IV and no padding.
 * Plaintext bytes are zero-filled up to a multiple of 8 and the result is returned as uppercase
 * hex. `decrypt` parses the hex back and strips trailing NUL characters. The overloads that take a
 * key fall back to the constructor's key when it is null or empty and print the stack trace on
 * failure. The one-argument overloads return null silently.
 */
package com.s1.lib.utils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DESUtils {

	private static final String DEFAULT_CIPHER_ALGORITHM = "DES/CBC/Nopadding";
	public final static String KEY_ALGORITHM = "DES";
	private String secureSecretKey = "PLACEHOLDER_KEY";

	public DESUtils(String pwd) {
		secureSecretKey = pwd;
	}

	public String encrypt(String src,String key) {
		if( key==null || key.length()==0 ){
			key = secureSecretKey;
		}
		String ret = null;
		try {
			
			Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key);
			// For example, 13 bytes become (13 + 7) / 8 × 8 = 16, and `copyOf` adds 3 zero bytes.
			// This is required because the cipher has no padding. The bytes use the platform
			// default charset.
			byte[] temp = cipher.doFinal(Arrays.copyOf(src.getBytes(), (src.getBytes().length + 7) / 8 * 8));
			ret = Byte2Hex(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public String encrypt(String src) {
		String ret = null;
		try {
			Cipher cipher = getCipher(Cipher.ENCRYPT_MODE,secureSecretKey);
			byte[] temp = cipher.doFinal(Arrays.copyOf(src.getBytes(), (src.getBytes().length + 7) / 8 * 8));
			ret = Byte2Hex(temp);
		} catch (Exception e) {
		}
		
		return ret;
	}

	public String decrypt(String src,String key) {
		if( key==null || key.length()==0 ){
			key = secureSecretKey;
		}
		String ret = null;
		try {
			byte[] temp = String2Byte(src);
			Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key);
			byte[] rslt = cipher.doFinal(temp);
			// This removes the zero fill added on encryption. It also removes any NUL characters
			// that really ended the plaintext.
			ret = new String(rslt).replaceAll("\0+$", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public String decrypt(String src) {
		String ret = null;
		try {
			byte[] temp = String2Byte(src);
			Cipher cipher = getCipher(Cipher.DECRYPT_MODE,secureSecretKey);
			byte[] rslt = cipher.doFinal(temp);
			ret = new String(rslt).replaceAll("\0+$", "");
		} catch (Exception e) {
		}
	    return ret;
	}
	
	public static Cipher getCipher(int mode, String key) throws Exception {
		byte[] iv1 = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
		IvParameterSpec iv = new IvParameterSpec(iv1);

		// `DESKeySpec` reads the first 8 key bytes. A shorter key throws, and the callers catch
		// this and return null.
		DESKeySpec dks = new DESKeySpec(key.getBytes());
		SecretKeyFactory keyFactory = SecretKeyFactory
				.getInstance(KEY_ALGORITHM);
		SecretKey securekey = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);  
		cipher.init(mode, securekey, iv);
		return cipher;
	}

	public static String Byte2Hex(byte[] bb) // 二进制转为十六进制
	{
		// Each byte becomes two characters, for example 0x0A gives "a", which is zero-prefixed to
		// "0A".
		StringBuilder buff = new StringBuilder(bb.length);
		String sTemp;
		for (int i = 0; i < bb.length; i++) {
			sTemp = Integer.toHexString(0xFF & bb[i]);
			if (sTemp.length() < 2)
				buff.append(0);
			buff.append(sTemp.toUpperCase());
		}
		return buff.toString();
	}

	/**
	 * Expects uppercase digits as `Byte2Hex` produces them. With an odd length the last character
	 * is ignored.
	 */
	public static byte[] String2Byte(String src) {
		byte[] temp = new byte[src.length() / 2];
		int i, j, k;
		char[] achar = src.toCharArray();
		for (i = 0; i < temp.length; i++) {
			j = 2 * i;
			k = j + 1;
			// For example, "3F" gives 3 << 4 | 15 = 0x3F.
			temp[i] = (byte) (Char2Byte(achar[j]) << 4 | Char2Byte(achar[k]));
		}
		return temp;
	}

	private static byte Char2Byte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

}
