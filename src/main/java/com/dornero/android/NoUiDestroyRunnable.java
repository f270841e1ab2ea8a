/*
 * Passes the activity's onDestroy on to the noUi plugin; any exception, such as a missing plugin,
 * is discarded without logging.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UserLoginInterface;

final class NoUiDestroyRunnable implements Runnable {
	final Activity activity;
	
	NoUiDestroyRunnable(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			((UserLoginInterface) PluginManager.getDefault(null).findPlugin("noUi")).onDestroy(activity);
		} catch (Exception e) {}
	}
}
