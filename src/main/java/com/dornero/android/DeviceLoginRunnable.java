package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UserInterface;

/**
 * Starts a background login with the user plugin; the listener hears back through LoginListenerResultHandler.
 */
final class DeviceLoginRunnable implements Runnable {
	final Skynet.LoginListener listener;
	
	DeviceLoginRunnable(Skynet.LoginListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		((UserInterface) PluginManager.getDefault(null).findPlugin("user")).backgroundLogin(new LoginListenerResultHandler(listener));
	}
}
