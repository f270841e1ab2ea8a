/*
 * Calls the listener's finish once a result arrives, ignoring its status and message; the listener
 * must be non-null.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class TimeListenerResultHandler implements PluginResultHandler {
	final Skynet.TimeListener listener;

	TimeListenerResultHandler(Skynet.TimeListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onHandlePluginResult(PluginResult result) {
		listener.finish();
	}
}
