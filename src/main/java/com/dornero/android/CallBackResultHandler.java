/*
 * Generic adapter from a plugin result to a SkynetCallBack: status OK calls onSucceeded with the
 * result message, and every other status calls onFailed with it.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class CallBackResultHandler implements PluginResultHandler {

    final Skynet.SkynetCallBack callback;

    CallBackResultHandler(Skynet.SkynetCallBack callback) {
        this.callback = callback;
    }

    public final void onHandlePluginResult(PluginResult pluginResult) {
        if (PluginResult.Status.OK == pluginResult.getStatus()) {
            callback.onSucceeded(pluginResult.getMessage());
        } else {
            callback.onFailed(pluginResult.getMessage());
        }
    }
}
