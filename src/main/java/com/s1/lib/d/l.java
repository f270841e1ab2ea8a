package com.s1.lib.d;

import android.content.Context;

import com.s1.lib.utils.ContextUtil;

/** The device id (ContextUtil.getUUID) under the short name the MSDK login calls. */
public class l {
	public static String a(Context context) {
		return ContextUtil.getUUID(context);
	}
}
