/*
 * Routes the charge plugin's answer to an agreement query back to the callback held by the
 * AgreementQueryRunnable that created it. Status OK goes to onSucceeded and every other status to
 * onFailed, each with the result message.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class AgreementQueryResultHandler implements PluginResultHandler {

	final AgreementQueryRunnable owner;

	AgreementQueryResultHandler(AgreementQueryRunnable owner) {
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
