/*
 * Translates a purchase result for a PurchaseCallback. Success forwards the message string, and
 * failure unpacks the identifier and error text from the raw message.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

@SuppressWarnings("unchecked")
final class PurchaseResultHandler implements PluginResultHandler {

    final Skynet.PurchaseCallback callback;

    PurchaseResultHandler(Skynet.PurchaseCallback callback) {
        this.callback = callback;
    }

    public final void onHandlePluginResult(PluginResult pluginResult) {
        if (PluginResult.Status.OK == pluginResult.getStatus()) {
            callback.onPurchaseSucceeded(pluginResult.getMessage());
        } else {
            // On failure the raw message must be a Map. For {"identifier":"p1","errorMsg":"no
            // balance"}, onPurchaseFailed receives "p1" and "no balance", and a missing key
            // arrives as null.
            Map<String, String> resultJson = (Map<String, String>) pluginResult.getRawMessage();
            callback.onPurchaseFailed((String) resultJson.get("identifier"),
                    (String) resultJson.get("errorMsg"));
        }
    }
}
