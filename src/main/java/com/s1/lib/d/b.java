package com.s1.lib.d;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.s1.lib.utils.ContextUtil;

/** Device helpers of the MSDK login, under the short names it calls. */
public class b {
	/** Whether the network is up. */
	public static boolean d(Activity activity) {
		return ContextUtil.isServerReachable(activity);
	}

	/** The telephony device id. */
	public static String e(Context context) {
		return ContextUtil.getIMEI(context);
	}

	/** The system's ANDROID_ID. */
	public static String f(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
