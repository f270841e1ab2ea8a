/*
 * Keeps one token and secret pair per preference key in a private preferences file. writeToLoc
 * joins the pair with a hyphen and encrypts it with a CryptUtils keyed by the device UDID from
 * SkynetCache. readFromLoc decrypts it and splits it back, so the two methods must agree on the
 * separator and the cipher key.
 */
package com.dornero.android.user.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.internal.SkynetCache;
import com.s1.lib.utils.CryptUtils;

import java.util.HashMap;
import java.util.Map;

public class AccountUtil {
	private static String TAG = "AccountUtil";
	private static byte[] sync = new byte[0];
	private static AccountUtil mInstance = null;
	public static final String TENCEENT_ACCOUNT_INFO = "Guest_account_info";
	private SharedPreferences mShare;
	private static CryptUtils sCryptUtils;

	/**
	 * Lazy double-checked singleton; the context passed on any later call is ignored, and the
	 * static cipher is only set when the first instance is built.
	 */
	public static AccountUtil getInstance(Context context) {
		if (mInstance == null) {
			synchronized (sync) {
				if (mInstance == null) {
					mInstance = new AccountUtil(context);
				}
			}
		}
		return mInstance;
	}

	private AccountUtil(Context context) {
		mShare = context.getSharedPreferences(TENCEENT_ACCOUNT_INFO, Context.MODE_PRIVATE);
		sCryptUtils = new CryptUtils(SkynetCache.get().getNewUDID());
	}

	// Stores "token-secret" encrypted under the given key
	public void writeToLoc(String name, String token, String secret) {
		String tmp = token + "-" + secret;
		tmp = sCryptUtils.encrypt(tmp);
		SharedPreferences.Editor edit = mShare.edit();
		edit.putString(name, tmp);
		edit.commit();
	}

	// Reads back the values stored by writeToLoc
	public Map<String, String> readFromLoc(String name) {
		// Stays null when the key was never written or when decryption returns null.
		Map<String, String> ret = null;
		String tmp = mShare.getString(name, null);
		if (tmp != null) {
			tmp = sCryptUtils.decrypt(tmp);
			if (tmp == null) {
				return ret;
			}
			
			// Limit 2 splits only at the first hyphen, so a hyphen inside the secret survives:
			// "ab-c-d" gives token "ab" and secret "c-d".
			String[] token_Array = tmp.split("-", 2);
			ret = new HashMap<String, String>();
			ret.put("token", token_Array[0]);
			ret.put("secret", token_Array[1]);
		}
		return ret;
	}
}
