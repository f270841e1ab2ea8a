/*
 * Forwards a plugin result unchanged to the handler held by the owning Skynet$16, and drops it
 * when that handler is null.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class Skynet$16$1 implements PluginResultHandler {
	final Skynet$16 owner;
	
	Skynet$16$1(Skynet$16 outer) {
		owner = outer;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (owner.listener != null) {
			owner.listener.onHandlePluginResult(result);
		}
	}
}
