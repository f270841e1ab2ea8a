package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class WXShareCountResultHandler implements PluginResultHandler {
    final WXShareCountRunnable this$0;

    WXShareCountResultHandler(WXShareCountRunnable skynet_60) {
        this.this$0 = skynet_60;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if (result.getStatus() == PluginResult.Status.OK) {
            if (this.this$0.val$cb != null) {
                this.this$0.val$cb.onSucceeded(result.getMessage());
            }
        } else if (this.this$0.val$cb != null) {
            // Failure passes the status enum name, not the message, unlike the other handlers in
            // this set.
            this.this$0.val$cb.onFailed(result.getStatus().name());
        }
    }
}
