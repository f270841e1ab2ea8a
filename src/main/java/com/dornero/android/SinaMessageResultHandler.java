package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class SinaMessageResultHandler implements PluginResultHandler {
    final SinaMessageRunnable this$0;

    SinaMessageResultHandler(SinaMessageRunnable skynet_68) {
        this.this$0 = skynet_68;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        // There are three outcomes: OK, CANCEL, and everything else. CANCEL is tested first so
        // cancellations never reach onFailed. A null cb drops every outcome.
        if (result.getStatus() == PluginResult.Status.OK) {
            if (this.this$0.val$cb != null) {
                this.this$0.val$cb.onSucceeded();
            }
        } else if (result.getStatus() == PluginResult.Status.CANCEL) {
            if (this.this$0.val$cb != null) {
                this.this$0.val$cb.onCancle(result.getMessage());
            }
        } else if (this.this$0.val$cb != null) {
            this.this$0.val$cb.onFailed(result.getMessage());
        }
    }
}
