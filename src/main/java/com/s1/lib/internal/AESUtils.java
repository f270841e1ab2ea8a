package com.s1.lib.internal;

import com.s1.lib.utils.DESUtils;
import com.s1.lib.utils.Utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the address document of type "02": AES/ECB/PKCS5Padding keyed with the MD5 of the key
 * the document carries, data in hex.
 */
public class AESUtils {
	public static String decrypt(String key, String data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DESUtils.String2Byte(Utils.md5(key).toUpperCase()), "AES"));
		return new String(cipher.doFinal(DESUtils.String2Byte(data.toUpperCase())), "UTF-8");
	}
}
