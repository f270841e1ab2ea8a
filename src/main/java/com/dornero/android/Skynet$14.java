package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UserInterface;

/**
 * Starts a background login with the user plugin; the listener hears back through Skynet$14$1.
 */
final class Skynet$14 implements Runnable {
	final Skynet.LoginListener listener;
	
	Skynet$14(Skynet.LoginListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		UserInterface obj = (UserInterface) PluginManager.getDefault(null).findPlugin("user");
		PluginResultHandler f = new Skynet$14$1(this);
		obj.backgroundLogin(f);
	}
}
