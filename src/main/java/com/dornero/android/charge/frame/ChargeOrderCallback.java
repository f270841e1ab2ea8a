/*
 * Reports the outcome of a priced charge page to one PluginResultHandler. A created order becomes
 * an OK result carrying a JSON object with extra_info, order_id and server_id. Closing the page
 * becomes ERROR with no payload. The handler is called without a null check and no state is kept,
 * so if both events fire the handler sees OK and then ERROR.
 */
package com.dornero.android.charge.frame;

import android.util.Log;

import com.ixlavik.android.Ixlavik;
import com.google.gson.JsonObject;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class ChargeOrderCallback implements Ixlavik.ChargeCallback {
    final ChargePlugin plugin;
    final PluginResultHandler handler;

    ChargeOrderCallback(ChargePlugin plugin, PluginResultHandler handler) {
        this.plugin = plugin;
        this.handler = handler;
    }

    @Override
    public final void onOrderCreated(String extraInfo, String serverId, String orderId) {
        Log.e(this.plugin.tag, "onOrderCreated" + extraInfo + ", serverId=" + serverId + ",orderId:" + orderId);
        JsonObject result = new JsonObject();

        result.addProperty("extra_info", extraInfo);
        result.addProperty("order_id", orderId);
        result.addProperty("server_id", serverId);

        this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, result));
    }

    @Override
    public final void onChargePageFinished() {
        Log.e(this.plugin.tag, "onChargePageFinished()");
        this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
    }
}
