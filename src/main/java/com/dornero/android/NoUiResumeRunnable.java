/*
 * Forwards the activity's onResume to the noUi plugin; any exception, a missing plugin included,
 * is swallowed, so this never fails its caller.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UserLoginInterface;

final class NoUiResumeRunnable implements Runnable {
	final Activity activity;
	
	NoUiResumeRunnable(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			((UserLoginInterface) PluginManager.getDefault(null).findPlugin("noUi")).onResume(activity);
		} catch (Exception e) {}
	}
}
