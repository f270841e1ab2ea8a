/*
 * Requests the multi-charge-point configuration from the "skynet" plugin with the caller's extras
 * map, and relays the result message to the stored callback when run.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

import java.util.Map;

final class MultiChargePointConfigRunnable implements Runnable {

	final Map extras;
	final Skynet.SkynetCallBack callback;

	MultiChargePointConfigRunnable(Map extras, Skynet.SkynetCallBack callback) {
		super();
		this.extras = extras;
		this.callback = callback;
	}

	@Override
	public final void run() {
		InitializeInterface initPlugin = (InitializeInterface) PluginManager
				.getDefault(null).findPlugin("skynet");
		// The callback may be null, in which case the result is discarded. Otherwise OK calls
		// onSucceeded and any other status calls onFailed, both with the plugin message.
		initPlugin.getMultiChargePointConfig(extras, new PluginResultHandler() {

			@Override
			public void onHandlePluginResult(PluginResult pluginResult) {
				if (pluginResult.getStatus() == PluginResult.Status.OK) {
					if (callback != null) {
						callback.onSucceeded(pluginResult.getMessage());
					}
				} else {
					if (callback != null) {
						callback.onFailed(pluginResult.getMessage());
					}
				}
			}
		});
	}

}
