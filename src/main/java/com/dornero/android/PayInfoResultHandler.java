/*
 * Passes the "charge" plugin's pay-info answer to the callback of its PayInfoRunnable, using
 * onSucceeded for OK and onFailed for any other status, each with the result message.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class PayInfoResultHandler implements PluginResultHandler {

	final PayInfoRunnable owner;

	PayInfoResultHandler(PayInfoRunnable owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onHandlePluginResult(PluginResult pluginResult) {
		if (PluginResult.Status.OK == pluginResult.getStatus()) {
			owner.callback.onSucceeded(pluginResult.getMessage());
		} else {
			owner.callback.onFailed(pluginResult.getMessage());
		}
	}

}
