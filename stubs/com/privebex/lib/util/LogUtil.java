/*
 * Stand-in for the billing core (com.privebex.lib) that the com.privebex payment plugins extend and
 * call: its log.
 */
package com.privebex.lib.util;

import android.util.Log;

import com.privebex.lib.config.SdkConfig;

public class LogUtil {
	public static void debug(String tag, String msg) {
		if (SdkConfig.debug) {
			Log.d(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
