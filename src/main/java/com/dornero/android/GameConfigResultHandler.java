/*
 * Reports a game-config lookup to its GameConfigRunnable's callback, and skips the call when that
 * callback is null.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class GameConfigResultHandler implements PluginResultHandler {

	final GameConfigRunnable owner;

	GameConfigResultHandler(GameConfigRunnable owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onHandlePluginResult(PluginResult pluginResult) {
		if(pluginResult.getStatus() == PluginResult.Status.OK) {
			if (owner.callback != null) {
				owner.callback.onSucceeded(pluginResult.getMessage());
			}
		} else {
			if (owner.callback != null) {
				// On failure the callback gets the status enum's name, not the plugin message that
				// the success path passes.
				owner.callback.onFailed(pluginResult.getStatus().name());
			}
		}
	}

}
