package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class Skynet$59$1 implements PluginResultHandler {
    final Skynet$59 this$0;

    Skynet$59$1(Skynet$59 skynet_59) {
        this.this$0 = skynet_59;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        // Success reports no payload. Any other status sends the plugin message to onFailed, and a
        // null cb drops both.
        if (result.getStatus() == PluginResult.Status.OK) {
            if (this.this$0.val$cb != null) {
                this.this$0.val$cb.onSucceeded();
            }
        } else if (this.this$0.val$cb != null) {
            this.this$0.val$cb.onFailed(result.getMessage());
        }
    }
}
