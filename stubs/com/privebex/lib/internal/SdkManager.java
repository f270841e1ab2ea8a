/*
 * Stand-in for the billing core (com.privebex.lib) that the com.privebex payment plugins extend and
 * call: the core's context and configuration; configuration values and the channel id are read from
 * the application's meta-data.
 */
package com.privebex.lib.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SdkManager {
	private static final SdkManager sInstance = new SdkManager();
	private Context context;

	public static SdkManager getInstance() {
		return sInstance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	public Object getConfigValue(String key) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return meta == null ? null : meta.get(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getChannelId() {
		Object channel = sInstance.getConfigValue("channel_id");
		return channel == null ? null : String.valueOf(channel);
	}
}
