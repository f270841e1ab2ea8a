/*
 * Runs an update check through the plugin registered as "skynet", passing the caller's extras map
 * as given. A CheckUpdateResultHandler reports back via this object's callback, which may be null.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

import java.util.Map;

final class CheckUpdateRunnable implements Runnable {

	final Map extras;
	final Skynet.SkynetCallBack callback;

	CheckUpdateRunnable(Map extras, Skynet.SkynetCallBack callback) {
		super();
		this.extras = extras;
		this.callback = callback;
	}

	@Override
	public final void run() {
		InitializeInterface initPlugin = (InitializeInterface) PluginManager
				.getDefault(null).findPlugin("skynet");
		initPlugin.checkUpdate(extras, new CheckUpdateResultHandler(this));
	}

}
