/*
 * Uses the same routing as RedeemResultHandler, for a redeem status result. The raw message's
 * toString goes to onRedeemSucceed on OK and to onRedeemFail otherwise, and nothing happens when
 * the listener is null.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class RedeemStatusHandler implements PluginResultHandler {
	final Skynet.RedeemListener listener;

	RedeemStatusHandler(Skynet.RedeemListener listener) {
		super();
		this.listener = listener;
	}

	public final void onHandlePluginResult(PluginResult pluginResult) {
		if (pluginResult.getStatus() == PluginResult.Status.OK) {
			if (listener != null) {
				listener.onRedeemSucceed(pluginResult.getRawMessage()
						.toString());
			}
		} else {
			if (listener != null) {
				listener.onRedeemFail(pluginResult.getRawMessage()
						.toString());
			}
		}
	}

}
