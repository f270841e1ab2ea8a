/*
 * Shows a long toast through the application context. When getResourceId finds a string resource
 * with the text as its name (a non-zero id), that resource's text is shown; otherwise the text
 * itself is shown.
 */
package com.tellerex.idreamsky.plugin;

import android.content.Context;
import android.widget.Toast;

import com.s1.lib.internal.SkynetCache;

/** 在主线程显示提示；文字是字符串资源名时显示该资源。 */
final class ToastTask implements Runnable {
	final SdkPluginMSDK plugin;
	final String text;

	ToastTask(SdkPluginMSDK plugin, String text) {
		this.plugin = plugin;
		this.text = text;
	}

	@Override
	public void run() {
		Context context = SkynetCache.get().getApplicationContext();
		int id = plugin.getResourceId(context, text, "string");
		Toast.makeText(context, id != 0 ? context.getString(id) : text, Toast.LENGTH_LONG).show();
	}
}
