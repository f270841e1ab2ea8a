/*
 * Handles the result of a plugin call for the owning Skynet$11. On OK status it reads three string
 * fields from the raw JSON message and reports a created order; any other status reports that the
 * charge page finished.
 */
package com.dornero.android;

import com.google.gson.JsonObject;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class Skynet$11$1 implements PluginResultHandler {
	final Skynet$11 owner;
	
	Skynet$11$1(Skynet$11 outer) {
		owner = outer;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (result.getStatus() == PluginResult.Status.OK) {
			JsonObject obj = (JsonObject) result.getRawMessage();
			// All three keys must be present, since a missing key gives null and getAsString then
			// throws.
			String info = obj.get("extra_info").getAsString();
			String orderId = obj.get("order_id").getAsString();
			String serverId = obj.get("server_id").getAsString();
			if (owner.cb != null) {
				owner.cb.onOrderCreated(info, serverId, orderId);
			}
		} else {
			if (owner.cb != null) {
				owner.cb.onChargePageFinished();
			}
		}
	}
}
