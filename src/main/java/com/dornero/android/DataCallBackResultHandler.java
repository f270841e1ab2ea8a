/*
 * Works like a plain callback adapter, but reads the payload from the raw message as a Gson
 * JsonObject and forwards only its "data" member as a string, for both success and failure.
 */
package com.dornero.android;

import com.google.gson.JsonObject;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class DataCallBackResultHandler implements PluginResultHandler {

    final Skynet.SkynetCallBack callback;

    DataCallBackResultHandler(Skynet.SkynetCallBack callback) {
        this.callback = callback;
    }

    public final void onHandlePluginResult(PluginResult pluginResult) {
        if (pluginResult.getStatus() == PluginResult.Status.OK) {
            if (callback != null) {
                // The raw message must be a JsonObject holding a "data" element; for
                // {"data":"ok"}, onSucceeded receives "ok".
                JsonObject resultJson = (JsonObject) pluginResult.getRawMessage();
                callback.onSucceeded(resultJson.get("data").getAsString());
            }
        } else {
            if (callback != null) {
                JsonObject resultJson = (JsonObject) pluginResult.getRawMessage();
                callback.onFailed(resultJson.get("data").getAsString());
            }
        }
    }
}
