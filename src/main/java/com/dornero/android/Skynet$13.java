package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Calls finish on the listener whatever the result status is.
 */
final class Skynet$13 implements PluginResultHandler {
	final Skynet.TimeListener listener;

	Skynet$13(Skynet.TimeListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onHandlePluginResult(PluginResult result) {
		listener.finish();
	}
}
