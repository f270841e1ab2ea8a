/*
 * Asks the "charge" plugin whether SMS is supported for one product identifier, and passes the
 * answer to the stored callback when run.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;

final class SmsSupportRunnable implements Runnable {

	final String productIdenfiter;
	final Skynet.SkynetCallBack callback;

	SmsSupportRunnable(String productIdenfiter, Skynet.SkynetCallBack callback) {
		super();
		this.productIdenfiter = productIdenfiter;
		this.callback = callback;
	}

	@Override
	public final void run() {
		ChargeFrameInterface chargePlugin = (ChargeFrameInterface) PluginManager.getDefault(null).findPlugin("charge");
		// The answer arrives only as the message string: OK routes it to onSucceeded and every
		// other status to onFailed.
		chargePlugin.isSupportSms(productIdenfiter, new PluginResultHandler() {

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
