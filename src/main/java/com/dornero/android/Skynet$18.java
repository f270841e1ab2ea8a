/*
 * Runnable that asks the "user" plugin to show its guild view in the captured activity.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UserInterface;

final class Skynet$18 implements Runnable {
	final Activity activity;

	Skynet$18(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		((UserInterface) PluginManager.getDefault(null).findPlugin("user")).showGuildView(activity);
	}
}
