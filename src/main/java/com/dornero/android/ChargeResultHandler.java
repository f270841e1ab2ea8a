/*
 * Turns a charge plugin result into a ChargeCallback call: OK means an order was created, and any
 * other status means the page closed without one.
 */
package com.dornero.android;

import com.google.gson.JsonObject;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class ChargeResultHandler implements PluginResultHandler {
	final Skynet.ChargeCallback cb;
	
	ChargeResultHandler(Skynet.ChargeCallback callback) {
		cb = callback;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (result.getStatus() == PluginResult.Status.OK) {
			// On OK the raw message is read as a JsonObject holding extra_info, order_id and
			// server_id as strings.
			JsonObject obj = (JsonObject) result.getRawMessage();
			String info = obj.get("extra_info").getAsString();
			String orderId = obj.get("order_id").getAsString();
			String serverId = obj.get("server_id").getAsString();
			if (cb != null) {
				cb.onOrderCreated(info, serverId, orderId);
			}
		} else {
			if (cb != null) {
				cb.onChargePageFinished();
			}
		}
	}
}
