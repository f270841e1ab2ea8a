/*
 * Hands a new intent to the noUi plugin's onNewIntent; any exception, a missing plugin included,
 * is silently discarded, so the caller carries on.
 */
package com.dornero.android;

import android.content.Intent;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UserLoginInterface;

final class NoUiNewIntentRunnable implements Runnable {
	final Intent intent;

	NoUiNewIntentRunnable(Intent intent) {
		this.intent = intent;
	}

	@Override
	public final void run() {
		try {
			((UserLoginInterface) PluginManager.getDefault(null).findPlugin("noUi")).onNewIntent(intent);
		} catch (Exception e) {}
	}
}
