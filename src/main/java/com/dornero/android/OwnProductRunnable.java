/*
 * Asks the "charge" plugin whether a player owns a given product, using the player id and product
 * identifier captured at construction, and forwards the answer to the callback when run.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;

final class OwnProductRunnable implements Runnable {

	final String playerId;
	final String productIdenfiter;
	final Skynet.SkynetCallBack callback;

	OwnProductRunnable(String playerId, String productIdenfiter, Skynet.SkynetCallBack callback) {
		super();
		this.playerId = playerId;
		this.productIdenfiter = productIdenfiter;
		this.callback = callback;
	}

	@Override
	public final void run() {
		ChargeFrameInterface chargePlugin = (ChargeFrameInterface) PluginManager.getDefault(null).findPlugin("charge");
		// The plugin's verdict reaches the caller only as the message string, routed to
		// onSucceeded on OK and to onFailed on every other status.
		chargePlugin.isOwnProudct(playerId, productIdenfiter, new PluginResultHandler() {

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
