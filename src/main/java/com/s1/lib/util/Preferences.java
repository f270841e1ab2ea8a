package com.s1.lib.util;

import com.s1.lib.utils.PrefUtil;

/** The default preferences (PrefUtil) under the name the noUi plugin uses. */
public class Preferences {
	public static void put(String key, String value) {
		PrefUtil.putString(key, value);
	}

	public static void remove(String key) {
		PrefUtil.remove(key);
	}
}
