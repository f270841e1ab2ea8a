package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Relays the update check result to cb. A null cb drops the result; on success the plugin message
 * goes to onSucceeded.
 */
class Skynet$53$1 implements PluginResultHandler {
    final Skynet$53 this$0;

    Skynet$53$1(Skynet$53 skynet_53) {
        this.this$0 = skynet_53;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if (result.getStatus() == PluginResult.Status.OK) {
            if (this.this$0.val$cb != null) {
                this.this$0.val$cb.onSucceeded(result.getMessage());
            }
        } else if (this.this$0.val$cb != null) {
            // Any non-OK status reports the plugin message as the failure text.
            this.this$0.val$cb.onFailed(result.getMessage());
        }
    }
}
