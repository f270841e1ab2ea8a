/*
 * Relays a version update result to the SkynetCallBack: OK gives onSucceeded with the message, any
 * other status gives onFailed with it, and a null cb drops it.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class UpdateResultHandler implements PluginResultHandler {
    final Skynet.SkynetCallBack cb;

    UpdateResultHandler(Skynet.SkynetCallBack skynetCallBack) {
        this.cb = skynetCallBack;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if (result.getStatus() == PluginResult.Status.OK) {
            if (this.cb != null) {
                this.cb.onSucceeded(result.getMessage());
            }
        } else if (this.cb != null) {
            this.cb.onFailed(result.getMessage());
        }
    }
}
