/*
 * Turns a plugin result into a call on the stored SkynetCallBack, split by whether the status is
 * OK.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class Skynet$57 implements PluginResultHandler {
    final Skynet.SkynetCallBack cb;

    Skynet$57(Skynet.SkynetCallBack skynetCallBack) {
        this.cb = skynetCallBack;
    }

    @Override
    public final void onHandlePluginResult(PluginResult result) {
        // Any status other than OK takes the failure path, and both paths pass the result message
        // unchanged.
        if (PluginResult.Status.OK == result.getStatus()) {
            this.cb.onSucceeded(result.getMessage());
        } else {
            this.cb.onFailed(result.getMessage());
        }
    }
}
