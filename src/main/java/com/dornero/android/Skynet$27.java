/*
 * Runnable that calls a method on a plugin by name, using the stored parameter types and argument
 * values, and logs the method name in debug builds.
 */
package com.dornero.android;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.plugin.interfaces.PluginInterface;

final class Skynet$27 implements Runnable {
	final PluginInterface initInterface;
	final String method;
	final Class[] argClasses;
	final Object[] args;
	
	Skynet$27(PluginInterface initInterface,String method,Class[] argClasses,Object[] args) {
		this.initInterface = initInterface;
		this.method = method;
		this.argClasses = argClasses;
		this.args = args;
	}

	@Override
	public final void run() {
		initInterface.invoke(method, argClasses, args);
		// Logging happens only after invoke returns, so a call that throws leaves no log line.
		if (SkynetConfig.DEBUG_VERSION) {
			Log.i("Skynet", "生命周期"+method);
		}
	}
}
