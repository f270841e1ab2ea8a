/*
 * Writes to the default shared preferences of SkynetCache's application context. Each commit
 * writes to disk on the calling thread before returning.
 */
package com.s1.lib.utils;

import android.preference.PreferenceManager;

import com.s1.lib.internal.SkynetCache;

/** The app's default preferences, without a context at hand. */
public class PrefUtil {
	public static void putString(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(SkynetCache.get().getApplicationContext()).edit().putString(key, value).commit();
	}

	public static void remove(String key) {
		PreferenceManager.getDefaultSharedPreferences(SkynetCache.get().getApplicationContext()).edit().remove(key).commit();
	}
}
