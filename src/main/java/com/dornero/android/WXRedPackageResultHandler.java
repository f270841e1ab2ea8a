package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class WXRedPackageResultHandler implements PluginResultHandler {
    final WXRedPackageRunnable this$0;

    WXRedPackageResultHandler(WXRedPackageRunnable skynet_59) {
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
