/*
 * Runnable that sends a name-change request for the captured name to the "user" plugin, passing a
 * Skynet$17$1 handler built from this instance to receive the result.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UserInterface;

final class Skynet$17 implements Runnable {
	final PluginResultHandler listener;
	final String name;

	Skynet$17(PluginResultHandler listener, String name) {
		this.listener = listener;
		this.name = name;
	}
	
	@Override
	public final void run() {
		((UserInterface) PluginManager.getDefault(null).findPlugin("user")).requestModifyName(name, new com.dornero.android.Skynet$17$1(this));
	}
}
