/*
 * Reports a "sina" share outcome to the owning SinaShareRunnable's PostSnsCallback. OK calls
 * onPostSnsSuccess, anything else calls onPostSnsFailed with the message, and a null callback
 * skips both.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class SinaShareResultHandler implements PluginResultHandler {

	final SinaShareRunnable owner;

	SinaShareResultHandler(SinaShareRunnable owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onHandlePluginResult(PluginResult pluginResult) {
		if (owner.callback != null) {
			if (pluginResult.getStatus() == PluginResult.Status.OK) {
				owner.callback.onPostSnsSuccess();
			} else {
				owner.callback.onPostSnsFailed(pluginResult.getMessage());
			}
		}
	}

}
