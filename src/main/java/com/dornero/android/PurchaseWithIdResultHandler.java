/*
 * Reports a purchase for one known product to a PurchaseCallback, reading Gson JSON from the raw
 * message. Success reports the identifier the plugin returned, while failure reports the product
 * identifier given at construction plus an optional error text.
 */
package com.dornero.android;

import com.google.gson.JsonObject;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class PurchaseWithIdResultHandler implements PluginResultHandler {

    final Skynet.PurchaseCallback callback;
    final String productIdentifier;

    PurchaseWithIdResultHandler(Skynet.PurchaseCallback callback, String productIdentifier) {
        this.callback = callback;
        this.productIdentifier = productIdentifier;
    }

    @Override
    public final void onHandlePluginResult(PluginResult pluginResult) {
        if (PluginResult.Status.OK == pluginResult.getStatus()) {
            // A null callback makes both branches ignore the result.
            if (callback != null) {
                JsonObject resultJson = (JsonObject) pluginResult.getRawMessage();
                callback.onPurchaseSucceeded(resultJson.get("identifier").getAsString());
            }
        } else {
            if (callback != null) {
                JsonObject resultJson = (JsonObject) pluginResult.getRawMessage();
                String errorMsg = null;
                // errorMsg stays null when "error" is absent or JSON null, or when getAsString
                // throws, for example because "error" is an object or array; the failure is still
                // reported.
                if (resultJson.has("error") && resultJson.get("error") != null && !resultJson.get("error").isJsonNull()) {
                    try {
                        errorMsg =resultJson.get("error")
                                .getAsString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMsg = null;
                    }
                }
                callback.onPurchaseFailed(productIdentifier, errorMsg);
            }
        }
    }

}
