package com.s1.lib.utils;

import android.content.Context;

/** The device id (ContextUtil.getUUID) under the name the register task uses. */
public class NudidHelper {
	public static String getNudid(Context context) {
		return ContextUtil.getUUID(context);
	}
}
