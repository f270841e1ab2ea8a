/*
 * Runnable that starts a guest login through the "user" plugin. It passes the captured activity
 * and extra info along with a Skynet$15$1 handler that receives this instance, so the handler can
 * reach the stored listener.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UserInterface;

final class Skynet$15 implements Runnable {
	final Activity activity;
	final Skynet.LoginListener listener;
	final String extraInfo;

	Skynet$15(Skynet.LoginListener listener, Activity activity, String extraInfo) {
		this.listener = listener;
		this.activity = activity;
		this.extraInfo = extraInfo;
	}

	@Override
	public final void run() {
		((UserInterface) PluginManager.getDefault(null).findPlugin("user")).guestLogin(activity, extraInfo, new com.dornero.android.Skynet$15$1(this));
	}
}
