/*
 * Forwards a redeem result to a RedeemListener as text, calling toString on the raw message rather
 * than using getMessage. OK maps to onRedeemSucceed and other statuses to onRedeemFail; a null
 * listener drops the result.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class RedeemResultHandler implements PluginResultHandler {

	final Skynet.RedeemListener listener;

	RedeemResultHandler(Skynet.RedeemListener listener) {
		super();
		this.listener = listener;
	}

	public final void onHandlePluginResult(PluginResult pluginResult) {
		if (pluginResult.getStatus() == PluginResult.Status.OK) {
			if (listener != null) {
				listener.onRedeemSucceed(pluginResult.getRawMessage().toString());
			}
		} else {
			if (listener != null) {
				listener.onRedeemFail(pluginResult.getRawMessage().toString());
			}
		}
	}

}
