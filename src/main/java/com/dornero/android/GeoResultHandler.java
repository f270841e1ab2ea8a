/*
 * Hands the plugin's message string to cb whatever the status, so success and failure look alike
 * here; cb must be non-null.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class GeoResultHandler implements PluginResultHandler {
    final Skynet.IdsSingleCallback cb;

    GeoResultHandler(Skynet.IdsSingleCallback idsSingleCallback) {
        this.cb = idsSingleCallback;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        this.cb.onCallback(result.getMessage());
    }
}
