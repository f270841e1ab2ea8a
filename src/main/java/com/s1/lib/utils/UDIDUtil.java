package com.s1.lib.utils;

import android.content.Context;

/** The device id (ContextUtil.getUUID) under the name the login requests use. */
public class UDIDUtil {
	public static String getUdid(Context context) {
		return ContextUtil.getUUID(context);
	}
}
