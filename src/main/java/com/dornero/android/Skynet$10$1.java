package com.dornero.android;

import com.google.gson.JsonObject;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Maps the charge page result: OK reports the order's extra info, server and order id; any other
 * status just ends the page.
 */
class Skynet$10$1 implements PluginResultHandler {
	final Skynet$10 owner;
	
	Skynet$10$1(Skynet$10 outer) {
		owner = outer;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (result.getStatus() == PluginResult.Status.OK) {
			JsonObject obj = (JsonObject) result.getRawMessage();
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
