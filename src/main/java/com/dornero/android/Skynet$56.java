/*
 * Passes a plugin result on to the stored SkynetCallBack, choosing the callback method by the
 * result's status.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class Skynet$56 implements PluginResultHandler {
    final Skynet.SkynetCallBack cb;

    Skynet$56(Skynet.SkynetCallBack skynetCallBack) {
        this.cb = skynetCallBack;
    }

    @Override
    public final void onHandlePluginResult(PluginResult result) {
        // Only the OK status counts as success; every other status, with its message, goes to
        // onFailed.
        if (PluginResult.Status.OK == result.getStatus()) {
            this.cb.onSucceeded(result.getMessage());
        } else {
            this.cb.onFailed(result.getMessage());
        }
    }
}
