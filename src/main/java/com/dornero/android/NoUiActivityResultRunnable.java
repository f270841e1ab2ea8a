/*
 * Forwards an activity result to the noUi plugin's onActivityResult with the three values
 * unchanged; any exception, including a missing plugin, is swallowed silently, so the caller never
 * sees it.
 */
package com.dornero.android;

import android.content.Intent;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UserLoginInterface;

final class NoUiActivityResultRunnable implements Runnable {
	final int requestCode;
	final int resultCode;
	final Intent data;

	NoUiActivityResultRunnable(int requestCode, int resultCode, Intent data) {
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}

	@Override
	public final void run() {
		try {
			((UserLoginInterface) PluginManager.getDefault(null).findPlugin("noUi")).onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {}
	}
}
