/*
 * Forwards to ContextUtil: getUdid and getDeviceIdentifier return the same SkynetCache device id,
 * and the version and density calls are passed on unchanged.
 */
package com.s1.lib.utils;

import android.content.Context;

/** Device facts under the names the user tasks use. */
public class DeviceUtils {
	public static String getUdid(Context context) {
		return ContextUtil.getUUID(context);
	}

	public static String getDeviceIdentifier(Context context) {
		return ContextUtil.getUUID(context);
	}

	public static String getAppVersion(Context context) {
		return ContextUtil.getVersionName(context);
	}

	public static float getDensity(Context context) {
		return ContextUtil.getDensity(context);
	}
}
