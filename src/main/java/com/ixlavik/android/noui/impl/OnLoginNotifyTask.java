/*
 * Tells a login listener that the user logged in, passing the activity that SkynetCache holds as
 * current. A plugin that is not an OnLoginListener throws ClassCastException when the task runs.
 */
package com.ixlavik.android.noui.impl;

import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;

final class OnLoginNotifyTask implements Runnable {
	final UserLoginPlugin plugin;
	final PluginInterface pluginInterface;

	OnLoginNotifyTask(UserLoginPlugin plugin, PluginInterface pluginInterface) {
		this.plugin = plugin;
		this.pluginInterface = pluginInterface;
	}

	@Override
	public final void run() {
		((OnLoginListener) pluginInterface).onUserLoggedIn(SkynetCache.get().getCurrentActivity());
	}
}
