/*
 * Cancels a third-party payment agreement for one method id by calling the "charge" plugin's
 * unsign operation when run, and reports the plugin's answer to the stored callback.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;

final class AgreementUnsignRunnable implements Runnable {

	final int methodId;
	final Skynet.SkynetCallBack callback;

	AgreementUnsignRunnable(int methodId, Skynet.SkynetCallBack callback) {
		super();
		this.methodId = methodId;
		this.callback = callback;
	}

	@Override
	public final void run() {
		ChargeFrameInterface chargePlugin = (ChargeFrameInterface) PluginManager.getDefault(null).findPlugin("charge");
		// Any status other than OK is reported as a failure, with the plugin's message passed
		// through unchanged.
		chargePlugin.thirdpayAgreementunsign(methodId, new PluginResultHandler() {

			@Override
			public void onHandlePluginResult(PluginResult pluginResult) {
				if (PluginResult.Status.OK == pluginResult.getStatus()) {
					callback.onSucceeded(pluginResult.getMessage());
				} else {
					callback.onFailed(pluginResult.getMessage());
				}
			}
		});
	}
}
