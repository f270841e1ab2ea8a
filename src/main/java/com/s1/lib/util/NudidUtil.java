package com.s1.lib.util;

import android.content.Context;

import com.s1.lib.utils.ContextUtil;

/** The device id (ContextUtil.getUUID) under the name the noUi plugin uses. */
public class NudidUtil {
	public static String getNudid(Context context) {
		return ContextUtil.getUUID(context);
	}
}
