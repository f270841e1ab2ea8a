package com.s1.lib.util;

import com.s1.lib.utils.PrefUtil;

/** The default preferences (PrefUtil) under the name ActivationManager uses. */
public class KeyValueStore {
	public static void put(String key, String value) {
		PrefUtil.putString(key, value);
	}

	public static void remove(String key) {
		PrefUtil.remove(key);
	}
}
