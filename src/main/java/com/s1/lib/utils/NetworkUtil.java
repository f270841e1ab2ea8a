package com.s1.lib.utils;

import android.content.Context;

/** Network state under the name UserPlugin uses. */
public class NetworkUtil {
	public static boolean isNetworkAvailable(Context context) {
		return ContextUtil.isServerReachable(context);
	}
}
