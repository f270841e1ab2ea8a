package com.s1.lib.utils;

import android.content.Context;

/** App facts under the names the user tasks use. */
public class AppUtils {
	public static String getVersionName(Context context) {
		return ContextUtil.getVersionName(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		return ContextUtil.isServerReachable(context);
	}
}
