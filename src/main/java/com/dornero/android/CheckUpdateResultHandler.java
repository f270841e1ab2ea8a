/*
 * Delivers the "skynet" plugin's update-check answer to the callback of its CheckUpdateRunnable.
 * OK goes to onSucceeded and anything else to onFailed, each with the result message.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class CheckUpdateResultHandler implements PluginResultHandler {

	final CheckUpdateRunnable owner;

	CheckUpdateResultHandler(CheckUpdateRunnable owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onHandlePluginResult(PluginResult pluginResult) {
		if (pluginResult.getStatus() == PluginResult.Status.OK) {
			// A null callback is allowed; the result is then dropped.
			if (owner.callback != null) {
				owner.callback.onSucceeded(pluginResult.getMessage());
			}
		} else {
			if (owner.callback != null) {
				owner.callback.onFailed(pluginResult.getMessage());
			}
		}
	}

}
