/*
 * Runnable that asks the "user" plugin to change the password from the old value to the new one. A
 * Skynet$16$1 relay hands the outcome to the caller's handler.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UserInterface;

final class Skynet$16 implements Runnable {
	/**
	 * May be null, in which case the relay discards the result.
	 */
	final PluginResultHandler listener;
	final String Oldpwd;
	final String Newpwd;

	Skynet$16(PluginResultHandler listener, String oldPwd, String newPwd) {
		this.listener = listener;
		Oldpwd = oldPwd;
		Newpwd = newPwd;
	}

	@Override
	public final void run() {
		((UserInterface) PluginManager.getDefault(null).findPlugin("user")).modifyPwd(Oldpwd, Newpwd, new com.dornero.android.Skynet$16$1(this));
	}
}
